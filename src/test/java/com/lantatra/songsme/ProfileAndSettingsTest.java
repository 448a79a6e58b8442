/*
 * Tests the musician profile, Edit profile, the Settings screens, About and Logout against the
 * test server's store. seedMusician stores a musician with profile fields and one song, then logs
 * in. openDrawerItem builds the home, waits for its header and picks a drawer row. It keeps the
 * home's controller in home for later lifecycle steps. openEditProfile waits for the profile and
 * builds Edit profile from the intent its button started. Results between activities are passed by
 * hand with receiveResult.
 */
package com.lantatra.songsme;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantatra.songsme.Services.MyService;
import com.lantatra.songsme.audience.view.ui.activity.GetStartedActivity;
import com.lantatra.songsme.audience.view.ui.fragment.AboutFragment;
import com.lantatra.songsme.musician.Activity.EditProfileScreen;
import com.lantatra.songsme.musician.Activity.MusPrivacy;
import com.lantatra.songsme.musician.Activity.MusSupport;
import com.lantatra.songsme.musician.Activity.MusTerms;
import com.lantatra.songsme.musician.MusicianActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileAndSettingsTest extends AppTestCase {

    /**
     * The city is a parameter so profileRulesAndEditChecks can pass an empty one and check that it
     * is hidden.
     */
    private Store.User seedMusician(String city) {
        Store.User u = store.addUser("ann@x.com", "pw", "musician", "Ann", "Lee", 0, 0);
        u.city = city; u.about = "Jazz singer"; u.instrument = "Piano"; u.phoneNumber = "5550100";
        u.birthday = "1990-01-02";
        // The one song makes the profile show "1 Songs".
        store.addSong(u.id, "Blue", "Kay", "10", "5");
        storeLogin(u.id, false);
        return u;
    }

    /**
     * Kept so logoutFromDrawerClearsAndReturnsToStart can pause and stop the same home after the
     * logout.
     */
    private ActivityController<MusicianActivity> home;

    /** MusicianActivity with its header reply handled, then drawer position. */
    private MusicianActivity openDrawerItem(int position) {
        home = Robolectric.buildActivity(MusicianActivity.class).setup();
        MusicianActivity a = home.get();
        // Waits for the header reply before picking the drawer row, so that reply has been handled
        // first.
        waitUntil(() -> ((TextView) a.findViewById(R.id.usernameTxt1)).getText().toString().equals("Ann Lee"));
        a.selectDrawerItem(position);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Profile (drawer 5), then Edit profile as the profile opens it. */
    private EditProfileScreen openEditProfile(MusicianActivity a) {
        // The profile fields arrive asynchronously, so Edit is tapped only after the name is
        // shown.
        waitUntil(() -> text(a, R.id.nameTxt).equals("Ann Lee"));
        a.findViewById(R.id.editBtn).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditProfileScreen.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileScreen.class, edit).setup().get();
    }

    // the profile shows the stored profile; Edit profile sends fields, birthday and photo, then closes
    @Test
    public void profileShowsStoredProfileAndEditSavesIt() throws Exception {
        Store.User u = seedMusician("Austin");
        // A single review with rating 4 makes the profile's RatingBar show 4.
        store.addReview("0", u.id, "9", 4, "Great");
        // Drawer position 5 is the profile.
        MusicianActivity a = openDrawerItem(5);
        waitUntil(() -> text(a, R.id.nameTxt).equals("Ann Lee"));
        assertEquals("Austin", text(a, R.id.locationTxt));
        assertEquals("Jazz singer", text(a, R.id.aboutTxt));
        assertEquals("Piano", text(a, R.id.instrumentEdt));
        assertEquals("ann@x.com", text(a, R.id.emailEdt));
        assertEquals("5550100", text(a, R.id.phoneEdt));
        assertEquals("1990-01-02", text(a, R.id.dobEdt));
        assertEquals("1 Songs", text(a, R.id.numOfSongsTxt));
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.ratingUser)).getRating(), 0f);

        EditProfileScreen e = openEditProfile(a);
        assertEquals("Ann", text(e, R.id.first_name_edittext));
        ((TextView) e.findViewById(R.id.first_name_edittext)).setText("Anna");
        ((TextView) e.findViewById(R.id.aboutme_edittext)).setText("Blues singer");
        e.findViewById(R.id.birthday_editext).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 1991, 2, 7 is March 7 and shows as "1991-03-07".
        picker.updateDate(1991, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(e.getMainLooper()).idle();
        assertEquals("1991-03-07", text(e, R.id.birthday_editext));

        // Camera permission is granted before the photo button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The photo button opens CropImageActivity, which starts its own picker request.
        e.findViewById(R.id.im1).performClick();
        Intent cropIntent = shadowOf(e).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // An 8 by 8 PNG in the cache directory stands in for the chosen image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The crop screen's own request is answered with RESULT_OK and the PNG's file URI.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // The crop screen's result is handed back to Edit profile under the intent that started
        // it.
        shadowOf(e).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        e.findViewById(R.id.submit).performClick();
        waitUntil(e::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", u.firstname);
        // The stored full name is rebuilt from the new first name and the unchanged last name:
        // "Anna" plus "Lee".
        assertEquals("Anna Lee", u.name);
        assertEquals("Blues singer", u.about);
        assertEquals("1991-03-07", u.birthday);
        // Fields left alone keep their stored values.
        assertEquals("Piano", u.instrument);
        assertFalse(u.picture.isEmpty());
    }

    // empty city hidden; the edit checks stop the request; a refused or failed edit keeps the screen open
    @Test
    public void profileRulesAndEditChecks() {
        Store.User u = seedMusician("");
        // Bob's email is used below to make the edit be refused.
        store.addUser("bob@x.com", "pw", "musician", "Bob", "Ray", 0, 0);
        MusicianActivity a = openDrawerItem(5);
        EditProfileScreen e = openEditProfile(a);
        // With an empty city the profile hides the location text.
        assertEquals(View.GONE, a.findViewById(R.id.locationTxt).getVisibility());

        TextView first = e.findViewById(R.id.first_name_edittext), email = e.findViewById(R.id.email_edittext);
        first.setText("");
        e.findViewById(R.id.submit).performClick();
        // Each failed check toasts its message and sends nothing, so the stored first name stays
        // "Ann".
        assertEquals("Please Enter First Name", ShadowToast.getTextOfLatestToast());
        first.setText("Zed");
        email.setText("not-an-email");
        e.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Valid Email", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", u.firstname);

        ShadowToast.reset();
        // With Bob's email the server refuses the edit: the dialog closes, no toast is shown, the
        // screen stays open and nothing is saved.
        email.setText("bob@x.com");
        e.findViewById(R.id.submit).performClick();
        // A dialog that exists and is no longer showing marks the reply as handled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(e.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Ann", u.firstname);
        // an error reply keeps the screen open; a lost connection closes the loading dialog
        server.breakRoute("api/update_musician_profile");
        e.findViewById(R.id.submit).performClick();
        waitForReplies();
        shadowOf(e.getMainLooper()).idle();
        assertFalse(e.isFinishing());
        // With the server stopped, the submit fails to connect, and the test waits for the loading
        // dialog to close.
        server.stop();
        e.findViewById(R.id.submit).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // a profile reply, or a failure, that arrives after the profile is left keeps the app running
    @Test
    public void profileRepliesAfterLeaving() {
        seedMusician("Austin");
        MusicianActivity a = openDrawerItem(5);
        // The first pass lets the reply arrive after the profile is left; after the server is
        // stopped, the second pass gets a connection failure instead.
        leaveProfileBeforeReply(a);
        server.stop();
        a.selectDrawerItem(5);
        leaveProfileBeforeReply(a);
    }

    /** Back pops the profile while its request is pending; then the reply or failure arrives. */
    private static void leaveProfileBeforeReply(MusicianActivity a) {
        // Pending transactions are run first, so the profile's fragment is on the back stack and
        // the pop removes it.
        a.getSupportFragmentManager().executePendingTransactions();
        a.getSupportFragmentManager().popBackStackImmediate();
        // The pending reply or failure is handled only after the profile is gone.
        waitForReplies();
        shadowOf(a.getMainLooper()).idle();
    }

    // Settings rows open Support, Privacy and Terms, whose back buttons close them; About opens
    @Test
    public void settingsOpenTheirScreensAndAboutOpens() {
        seedMusician("Austin");
        // Drawer position 6 is Settings.
        MusicianActivity a = openDrawerItem(6);
        shadowOf(a.getMainLooper()).idle();
        // Each pair is a Settings row and the back button of the screen it opens, in the same
        // order as screens.
        int[][] rows = {{R.id.support, R.id.mus_back_support}, {R.id.privacy, R.id.mus_back_privacy},
                {R.id.terms, R.id._terms_back_mus}};
        Class<?>[] screens = {MusSupport.class, MusPrivacy.class, MusTerms.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i][0]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            screen.findViewById(rows[i][1]).performClick();
            assertTrue(screen.isFinishing());
        }
        // Drawer position 7 is About, found by its simple class name as tag.
        a.selectDrawerItem(7);
        shadowOf(a.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getSimpleName()).isVisible());
        assertFalse(text(a, R.id.about_text).isEmpty());
    }

    // the drawer's Logout row sends online "0", clears the preferences and returns to the start;
    // the stop that follows changes no other account
    @Test
    public void logoutFromDrawerClearsAndReturnsToStart() {
        Store.User u = seedMusician("Austin");
        // Ann starts online, so Logout must set "0".
        u.online = "1";
        // Ken, with id "9", online "1" and his own coordinates, must be left unchanged by the
        // service run after the stop.
        Store.User ken = store.addUser("ken@x.com", "pw", "musician", "Ken", "Sato", 35.68, 139.69);
        ken.id = "9";
        ken.online = "1";
        // The player id is expected to survive Logout.
        MyApp.userPreference.setPlayer_id("player-1");
        MusicianActivity a = openDrawerItem(0);
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        RecyclerView menu = a.findViewById(R.id.recycler_menu_items);
        // Row 8 may not be laid out yet, so the list is scrolled and given an explicit 600 by 3000
        // layout before its view holder is read.
        menu.scrollToPosition(8);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 3000);
        View logoutRow = menu.findViewHolderForAdapterPosition(8).itemView;
        assertEquals(a.getString(R.string.logout), ((TextView) logoutRow.findViewById(R.id.itemTxt)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        // Earlier starts are cleared, so the next recorded service is the one started by the stop
        // below.
        shadowOf(app).clearStartedServices();
        logoutRow.performClick();
        waitUntil(a::isFinishing);
        assertEquals("0", u.online);
        // Stopping the home after Logout starts MyService; running it must not touch Ken's online
        // status or latitude.
        home.pause().stop();
        Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitForReplies();
        assertEquals("1", ken.online);
        assertEquals(35.68, ken.latitude, 1e-6);
        assertEquals(GetStartedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the login flag and the user id but keeps the player id.
        assertFalse(MyApp.userPreference.isLogin());
        assertEquals("", MyApp.userPreference.getUserId());
        assertEquals("player-1", MyApp.userPreference.getplayer_id());
    }
}
