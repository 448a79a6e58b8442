/*
 * Tests the musician home screen against the test server's store. Each test adds a musician to the
 * store, logs in with storeLogin, builds MusicianActivity and then waits for its replies. The
 * tests cover the header, the availability switch, the global song mode switch in drawer row 2,
 * the online status sent by MyService, error routes and the back stack after a drawer choice.
 * runStartedService links the home to MyService: it takes the service intent the home started,
 * checks its class and runs it by hand.
 */
package com.lantatra.songsme;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.lantatra.songsme.Services.MyService;
import com.lantatra.songsme.musician.MusicianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicianHomeTest extends AppTestCase {

    // header from api/user_profile; the availability and global song mode switches reach the store
    @Test
    public void headerShowsProfileAndSwitchesReachStore() {
        Store.User ann = store.addUser("ann@songs.me", "pw", "musician", "Ann", "Lee", 0, 0);
        // Earnings of 42.5 are expected in the header as "$ 42.5".
        ann.earnings = 42.5;
        storeLogin(ann.id, false);
        // The local global-mode flag starts at "0" before the home is built.
        MyApp.userPreference.setGobal("0");
        MusicianActivity home = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        TextView name = home.findViewById(R.id.usernameTxt1);
        // The header is filled from the api/user_profile reply, so the test waits for the name
        // before reading other header fields.
        waitUntil(() -> name.getText().toString().equals("Ann Lee"));
        assertEquals("$ 42.5", ((TextView) home.findViewById(R.id.earningAmountTxt)).getText().toString());
        // The test expects this click to make Ann unavailable, seen both as the toast and as
        // availability "0" in the store.
        home.findViewById(R.id.availabilitySwitch).performClick();
        waitUntil(() -> ShadowToast.showedToast("You are now unavailable"));
        assertEquals("0", ann.availability);
        RecyclerView menu = home.findViewById(R.id.recycler_menu_items);
        // Adapter position 2 of the drawer menu is the global song mode row; its switch is tapped,
        // and the test waits for the store to hold "1".
        menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemSwitch).performClick();
        waitUntil(() -> ann.globalMode.equals("1"));
    }

    // MyService sends online "1" with the tracker's position when the home resumes, "0" when it stops
    @Test
    public void myServiceSendsOnlineOnResumeAndOfflineOnStop() {
        Store.User ann = store.addUser("ann@songs.me", "pw", "musician", "Ann", "Lee", 0, 0);
        storeLogin(ann.id, false);
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // An enabled GPS provider with a fix at 48.85, 2.35, stamped with the current time, gives
        // the service a position to send.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        ActivityController<MusicianActivity> home = Robolectric.buildActivity(MusicianActivity.class).setup();
        // The home's resume started MyService; the service is run here by hand, and its status
        // call sets online "1" and latitude 48.85.
        runStartedService(app);
        waitUntil(() -> ann.online.equals("1"));
        assertEquals(48.85, ann.latitude, 1e-6);
        // Pausing and stopping the home starts the service again, and this time online becomes
        // "0".
        home.pause().stop();
        runStartedService(app);
        waitUntil(() -> ann.online.equals("0"));
        // an error reply (no body) to the status call is only logged
        server.breakRoute("api/updatelocation_and_onlinestatus");
        // Restarting the home sends the status call to the broken route; the test only runs the
        // replies and the main looper and checks for no crash.
        home.start().resume();
        runStartedService(app);
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // choosing a drawer row leaves the global song mode switch as it was
    @Test
    public void drawerRowChoiceKeepsGlobalSongMode() {
        Store.User ann = store.addUser("ann@songs.me", "pw", "musician", "Ann", "Lee", 0, 0);
        // The store holds global mode "1", and the drawer switch is expected to come up checked
        // from it.
        ann.globalMode = "1";
        storeLogin(ann.id, false);
        MusicianActivity home = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.recycler_menu_items);
        assertTrue(((Switch) menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemSwitch)).isChecked());
        // Tapping drawer row 3 must leave both the row 2 switch and the saved global preference at
        // "1".
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Switch) menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemSwitch)).isChecked());
        assertEquals("1", MyApp.userPreference.getglobal());
    }

    // a login with the default flag binds the drawer without sending it; a tap still turns the mode on
    @Test
    public void loginLeavesGlobalSongModeOffUntilTapped() {
        Store.User ann = store.addUser("ann@songs.me", "pw", "musician", "Ann", "Lee", 0, 0);
        storeLogin(ann.id, false);
        MusicianActivity home = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        TextView name = home.findViewById(R.id.usernameTxt1);
        waitUntil(() -> name.getText().toString().equals("Ann Lee"));
        // All startup replies are handled before checking that login alone sent no global mode
        // change; the store still holds "0".
        waitForReplies();
        assertEquals("0", ann.globalMode);
        RecyclerView menu = home.findViewById(R.id.recycler_menu_items);
        // The main looper is idled so the drawer rows are bound before the switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        Switch global = menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemSwitch);
        assertFalse(global.isChecked());
        global.performClick();
        waitUntil(() -> ann.globalMode.equals("1"));
    }

    // error replies at start, to both switches and to logout leave the home open and signed in;
    // a lost connection still closes the global mode's loading dialog
    @Test
    public void serverErrorsKeepHomeOpen() {
        storeLogin(store.addUser("ann@songs.me", "pw", "musician", "Ann", "Lee", 0, 0).id, false);
        // Four routes are broken before the home is built, so startup profile and status calls
        // fail along with the later switch calls.
        for (String r : new String[]{"user_profile", "profileavailability", "updateMusicianGlobalMode",
                "updatelocation_and_onlinestatus"}) server.breakRoute("api/" + r);
        MusicianActivity home = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        waitForReplies();
        home.findViewById(R.id.availabilitySwitch).performClick();
        waitForReplies();
        RecyclerView menu = home.findViewById(R.id.recycler_menu_items);
        menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemSwitch).performClick();
        waitForReplies();
        // Drawer item 8 is Logout; with an error reply the test expects the home to stay open and
        // the user to stay logged in.
        home.selectDrawerItem(8);
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertTrue(MyApp.userPreference.isLogin());
        // With the server stopped, the next tap fails to connect; the test waits for the loading
        // dialog it opened to be dismissed.
        server.stop();
        menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.itemSwitch).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // Song requests from the drawer, with the Build Team tab selected, is stacked once
    @Test
    public void drawerSongRequestsStackedOnce() {
        storeLogin(store.addUser("ann@songs.me", "pw", "musician", "Ann", "Lee", 0, 0).id, false);
        MusicianActivity home = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        // Drawer item 1 is Song requests; the test expects exactly two back stack entries
        // afterwards.
        home.selectDrawerItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Robolectric records startService calls without running them, so this takes the next recorded
     * intent, checks it targets MyService and runs create and then startCommand with flags 0 and
     * start id 1.
     */
    private static void runStartedService(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
    }
}
