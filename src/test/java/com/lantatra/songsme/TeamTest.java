/*
 * Exercises the musician home screen's Build Team pager, with pages for nearby search, incoming
 * team requests and the user's own team list. It runs against the inherited backend store and
 * server, seeding users, teams and membership rows, then checks both what the lists show and what
 * the store holds. Replies come back asynchronously, so tests poll the UI, wait for replies, or
 * drain the API client's dispatcher before asserting. Some tests break a server route, stop the
 * server, or destroy the activity while a request is in flight, to drive the error and late-reply
 * paths.
 */
package com.lantatra.songsme;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.musician.fragments.MusicianTeamListFrg;
import com.lantatra.songsme.musician.fragments.MusicianTeamRequestsFrg;
import com.lantatra.songsme.musician.fragments.MusicianTeamSearch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import backend.Store.Member;
import backend.Store.Team;
import backend.Store.User;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamTest extends AppTestCase {

    @Test // musicians within the radius of the fix are listed, far ones not; a radius under 5 is kept at 5; a picked place recentres
    public void searchListsNearbyMusiciansByRadiusAndPlace() {
        // Every musician shares the simulated longitude, so distance comes from latitude alone:
        // 0.036° × about 111 km per degree ≈ 4 km.
        User me = musician("Mia", 51.5);
        musician("Nora", 51.536);   // ~4 km
        musician("Milo", 51.572);   // ~8 km
        musician("Fred", 53.0);     // ~167 km, beyond the default 100
        // The test geocoder maps the simulated coordinates to this street, which the address field
        // then shows.
        TestGeocoder.addPlace("1 Home Street", "London", "England", "UK", 51.5, -0.12);
        fix(51.5, -0.12);
        MusicianActivity a = home(me);
        View page = page(a, MusicianTeamSearch.class, 0).getView();
        RecyclerView list = page.findViewById(R.id.recycleView);
        // The adapter stays null until the first search reply. Each search installs a new adapter,
        // so later waits compare adapter identity.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("1 Home Street", ((TextView) page.findViewById(R.id.enter_address)).getText().toString());
        // Mia, at the search centre herself, is not listed, and Fred lies beyond the default
        // radius.
        assertEquals(Arrays.asList("Nora Musician", "Milo Musician"), texts(a, list, R.id.nameTxt));

        SeekBar bar = page.findViewById(R.id.radiusSeekBar);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Progress 2 is under 5 and is kept at 5. Nora at 4 km stays in, while Milo at 8 km drops
        // out.
        bar.setProgress(2);
        // setProgress does not call onStopTrackingTouch, where the search is started, so the test
        // calls it itself.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitUntil(() -> list.getAdapter() != before);
        assertEquals(Collections.singletonList("Nora Musician"), texts(a, list, R.id.nameTxt));

        page.findViewById(R.id.enter_address).performClick();
        // The address field opens the place picker for a result; the test answers it with
        // hand-built extras.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        RecyclerView.Adapter<?> beforePick = list.getAdapter();
        // The picked point at 53.01 is about 1 km from Fred and about 168 km from Mia, so with the
        // 5 km radius only Fred remains.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, "Far Street").putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, "Far")
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, 53.01).putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, -0.12));
        waitUntil(() -> list.getAdapter() != beforePick);
        assertEquals("Far Street", ((TextView) page.findViewById(R.id.enter_address)).getText().toString());
        assertEquals(Collections.singletonList("Fred Musician"), texts(a, list, R.id.nameTxt));
    }

    @Test // with no team, sending asks for a name (not empty), creates the team and sends; then the team is reused and a repeat is refused
    public void sendingATeamRequestNamesANewTeamFirst() {
        User me = musician("Mia", 51.5);
        User nora = musician("Nora", 51.51);
        fix(51.5, -0.12);
        MusicianActivity a = home(me);
        RecyclerView list = page(a, MusicianTeamSearch.class, 0).getView().findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter() != null);
        // Reading the texts lays the list out, so row 0 exists before it is clicked.
        texts(a, list, R.id.nameTxt);
        // Only Nora is within the default radius, so row 0 is her row.
        list.getChildAt(0).findViewById(R.id.sendTeamReqBtn).performClick();
        waitUntil(() -> showing(R.id.teamNameEdt) != null);
        Dialog naming = showing(R.id.teamNameEdt);
        ShadowToast.reset();
        // An empty name is refused locally: a toast appears, the dialog stays open and no team is
        // created.
        naming.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please enter Your Team Name", ShadowToast.getTextOfLatestToast());
        assertTrue(naming.isShowing());
        assertTrue(store.teams.isEmpty());

        ((EditText) naming.findViewById(R.id.teamNameEdt)).setText("The Band");
        naming.findViewById(R.id.saveBtn).performClick();
        // Once the team is created and the request sent, a message dialog appears.
        waitUntil(() -> showing(android.R.id.message) != null);
        assertEquals("your request has been sent successfully", message(showing(android.R.id.message)));
        Team team = store.teamLedBy(me.id);
        assertEquals("The Band", team.name);
        // This is the only membership row: Mia's team, Nora, still pending.
        Member m = store.members.get(0);
        assertEquals(Arrays.asList(team.id, nora.id, "pending"), Arrays.asList(m.teamId, m.userId, m.status));

        // The dismissed dialog can no longer match showing, which only returns dialogs still
        // showing.
        showing(android.R.id.message).dismiss();
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.sendTeamReqBtn).performClick();
        // The wait ends on either outcome, so if a naming dialog appears instead of the toast, the
        // assertion fails rather than waiting.
        waitUntil(() -> ShadowToast.getLatestToast() != null || showing(R.id.teamNameEdt) != null);
        assertEquals("Request already sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.teams.size());
        assertEquals(1, store.members.size());
    }

    @Test // an error reply to create closes the naming dialog; two quick sends reach both musicians;
    // error replies to the send and the team lookup crash nothing
    public void quickSendsReachEachMusicianAndErrorsCrashNothing() {
        User me = musician("Mia", 51.5);
        User nora = musician("Nora", 51.51), milo = musician("Milo", 51.52);
        fix(51.5, -0.12);
        MusicianActivity a = home(me);
        RecyclerView list = page(a, MusicianTeamSearch.class, 0).getView().findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter() != null);
        texts(a, list, R.id.nameTxt);
        // The naming dialog must close even though team creation gets an error reply.
        server.breakRoute("api/teamcreate");
        list.getChildAt(0).findViewById(R.id.sendTeamReqBtn).performClick();
        waitUntil(() -> showing(R.id.teamNameEdt) != null);
        Dialog naming = showing(R.id.teamNameEdt);
        ((EditText) naming.findViewById(R.id.teamNameEdt)).setText("The Band");
        naming.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> !naming.isShowing());

        // The team is created directly in the store, so the next sends go straight to the request.
        store.addTeam(me.id, "The Band");
        list.getChildAt(0).findViewById(R.id.sendTeamReqBtn).performClick();
        // Both clicks go out before any reply has arrived.
        list.getChildAt(1).findViewById(R.id.sendTeamReqBtn).performClick();
        waitUntil(() -> store.members.size() == 2);
        waitForReplies();
        // The two replies can land in either order, so the members are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(nora.id, milo.id)),
                new HashSet<>(Arrays.asList(store.members.get(0).userId, store.members.get(1).userId)));
        for (String r : new String[]{"api/sendteamrequest", "api/get_my_team_requests"}) {
            server.breakRoute(r);
            list.getChildAt(0).findViewById(R.id.sendTeamReqBtn).performClick();
            // Two waits let a reply, and any request that reply starts, finish; idling then runs
            // their UI work. The unchanged count of 2 shows neither broken route added a row.
            for (int i = 0; i < 2; i++) waitForReplies();
            shadowOf(a.getMainLooper()).idle();
        }
        assertEquals(2, store.members.size());
    }

    @Test // the team requests tab lists invitations; accept joins the team, decline drops the request, each reloading the list
    public void teamRequestsAcceptAndDecline() {
        User me = musician("Mia", 51.5);
        // Each invitation row shows the leader of the inviting team, so the rows read Lea and Leo.
        Team rock = store.addTeam(musician("Lea", 51.5).id, "Rockers");
        Team jazz = store.addTeam(musician("Leo", 51.5).id, "Jazzers");
        Member toRock = store.addMember(rock.id, me.id, "pending");
        store.addMember(jazz.id, me.id, "pending");
        MusicianActivity a = home(me);
        // Tab 1 holds the team requests page.
        View page = page(a, MusicianTeamRequestsFrg.class, 1).getView();
        RecyclerView list = page.findViewById(R.id.teamrequestrecycleView);
        waitUntil(() -> texts(a, list, R.id.nameTxt).size() == 2);
        assertEquals(Arrays.asList("Lea Musician", "Leo Musician"), texts(a, list, R.id.nameTxt));

        list.getChildAt(0).findViewById(R.id.acceptBtn).performClick();
        // Both must hold: the message dialog is up and the reloaded list has dropped the accepted
        // row.
        waitUntil(() -> showing(android.R.id.message) != null && texts(a, list, R.id.nameTxt).size() == 1);
        assertEquals("You have joined the team Rockers", message(showing(android.R.id.message)));
        assertEquals("accepted", toRock.status);
        assertEquals(Collections.singletonList("Leo Musician"), texts(a, list, R.id.nameTxt));

        showing(android.R.id.message).dismiss();
        list.getChildAt(0).findViewById(R.id.declineBtn).performClick();
        waitUntil(() -> texts(a, list, R.id.nameTxt).isEmpty());
        assertEquals("Team request declined", message(showing(android.R.id.message)));
        // Decline deletes the Jazzers row, while the accepted Rockers row stays.
        assertEquals(Collections.singletonList(toRock), store.members);
        // An empty list shows the error text view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtError).getVisibility());
    }

    @Test // my team list shows the accepted member, not a pending one; remove takes them off
    public void teamListShowsAcceptedMembersAndRemoves() {
        User me = musician("Mia", 51.5);
        Team band = store.addTeam(me.id, "The Band");
        User nora = musician("Nora", 51.5);
        store.addMember(band.id, nora.id, "accepted");
        // Nora has accepted and Milo is still pending, so only Nora should be listed.
        Member pending = store.addMember(band.id, musician("Milo", 51.5).id, "pending");
        MusicianActivity a = home(me);
        // Tab 2 holds the team list; the fragment is kept so the test can later call myteamlist
        // directly.
        MusicianTeamListFrg f = page(a, MusicianTeamListFrg.class, 2);
        View page = f.getView();
        RecyclerView list = page.findViewById(R.id.teamlistrecycleView);
        waitUntil(() -> !texts(a, list, R.id.nameTxt).isEmpty());
        assertEquals(Collections.singletonList("Nora Musician"), texts(a, list, R.id.nameTxt));

        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.remove_bt).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Team member removed", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> texts(a, list, R.id.nameTxt).isEmpty());
        // Removal deletes Nora's row only; Milo's pending row remains.
        assertEquals(Collections.singletonList(pending), store.members);
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtError).getVisibility());
        server.breakRoute("api/my_team_list"); // an error status hides the loading dialog
        // myteamlist is what a reload runs; drain waits for its error reply and the UI work that
        // follows.
        f.myteamlist();
        drain();
        assertFalse(loading());
    }

    @Test // a removal whose reply comes after the app is closed still removes, and the app keeps running
    public void teamMemberRemovedAfterLeaving() {
        User me = musician("Mia", 51.5);
        Team band = store.addTeam(me.id, "The Band");
        store.addMember(band.id, musician("Nora", 51.5).id, "accepted");
        storeLogin(me.id, false);
        // Unlike the home helper, this keeps the controller, so the activity can be driven through
        // pause, stop and destroy.
        ActivityController<MusicianActivity> home = Robolectric.buildActivity(MusicianActivity.class, new Intent()).setup();
        MusicianActivity a = home.get();
        RecyclerView list = page(a, MusicianTeamListFrg.class, 2).getView().findViewById(R.id.teamlistrecycleView);
        waitUntil(() -> texts(a, list, R.id.nameTxt).size() == 1);
        list.getChildAt(0).findViewById(R.id.remove_bt).performClick();
        // The activity is destroyed while the remove request is still in flight.
        home.pause().stop().destroy();
        // The reply reaches a destroyed activity; reaching the assertion shows the handler threw
        // nothing, and the row is gone.
        drain();
        assertTrue(store.members.isEmpty());
    }

    @Test // an error status on a new search hides the loading dialog, stops the spinner and empties the list
    public void searchServerErrorEmptiesTheList() {
        User me = musician("Mia", 51.5);
        musician("Nora", 51.536);
        fix(51.5, -0.12);
        MusicianActivity a = home(me);
        View page = page(a, MusicianTeamSearch.class, 0).getView();
        RecyclerView list = page.findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, texts(a, list, R.id.nameTxt).size());
        server.breakRoute("api/get_musicians");
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeContainer);
        // Refreshing is set by hand so the test can see the error path turn it off.
        swipe.setRefreshing(true);
        SeekBar bar = page.findViewById(R.id.radiusSeekBar);
        // Ending a seek-bar drag starts a new search at the current radius, which now hits the
        // broken route.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        drain();
        assertFalse(loading() || swipe.isRefreshing());
        assertTrue(texts(a, list, R.id.nameTxt).isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtError).getVisibility());
    }

    @Test // error statuses on accept, decline and the list keep the request; a failed list hides the loading dialog
    public void teamRequestsServerErrors() {
        User me = musician("Mia", 51.5);
        store.addMember(store.addTeam(musician("Lea", 51.5).id, "Rockers").id, me.id, "pending");
        MusicianActivity a = home(me);
        MusicianTeamRequestsFrg f = page(a, MusicianTeamRequestsFrg.class, 1);
        RecyclerView list = f.getView().findViewById(R.id.teamrequestrecycleView);
        waitUntil(() -> texts(a, list, R.id.nameTxt).size() == 1);
        server.breakRoute("api/acceptteamrequest");
        server.breakRoute("api/decline_team_request");
        // For each button the click's error reply is drained, and the single row must still be
        // listed.
        for (int button : new int[]{R.id.acceptBtn, R.id.declineBtn}) {
            list.getChildAt(0).findViewById(button).performClick();
            drain();
            assertEquals(Collections.singletonList("Lea Musician"), texts(a, list, R.id.nameTxt));
        }
        server.breakRoute("api/my_team_requests");
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        f.checkteamrequest(); // what a pull runs
        drain();
        assertFalse(loading() || swipe.isRefreshing());
        assertEquals(Collections.singletonList("Lea Musician"), texts(a, list, R.id.nameTxt));
        // With the server stopped the next request fails without any reply, and the loading dialog
        // must still be hidden.
        server.stop();
        f.checkteamrequest();
        drain();
        assertFalse(loading());
    }

    @Test // an accept whose reply comes after the app is closed still joins, and the app keeps running
    public void teamRequestAcceptedAfterLeaving() {
        User me = musician("Mia", 51.5);
        Member m = store.addMember(store.addTeam(musician("Lea", 51.5).id, "Rockers").id, me.id, "pending");
        storeLogin(me.id, false);
        ActivityController<MusicianActivity> home = Robolectric.buildActivity(MusicianActivity.class, new Intent()).setup();
        MusicianActivity a = home.get();
        RecyclerView list = page(a, MusicianTeamRequestsFrg.class, 1).getView().findViewById(R.id.teamrequestrecycleView);
        waitUntil(() -> texts(a, list, R.id.nameTxt).size() == 1);
        // The accept request is left in flight while the activity is torn down.
        list.getChildAt(0).findViewById(R.id.acceptBtn).performClick();
        home.pause().stop().destroy();
        drain();
        // The reply arrived after destroy, and the membership was still accepted.
        assertEquals("accepted", m.status);
    }

    private User musician(String firstname, double lat) {
        // The email is the lowercased first name, the password is "pw", and the longitude is -0.12
        // to match the simulated location, so distances depend only on latitude.
        return store.addUser(firstname.toLowerCase() + "@band.test", "pw", "musician", firstname, "Musician", lat, -0.12);
    }

    private static void fix(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Granting both location permissions up front lets the app read the location without a
        // prompt. Tests call this before building the activity, so the location is already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled so the GPS position counts as available.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // simulateLocation makes this the last known location and notifies any registered
        // listeners.
        shadowOf(lm).simulateLocation(l);
    }

    private MusicianActivity home(User me) {
        // The audience flag is false, so MusicianActivity opens as this musician. The empty Intent
        // stands in for a normal start.
        storeLogin(me.id, false);
        return Robolectric.buildActivity(MusicianActivity.class, new Intent()).setup().get();
    }

    /** The Build Team pager's page, reached by selecting its tab. */
    private static <T extends Fragment> T page(MusicianActivity a, Class<T> type, int tab) {
        // The Build Team fragment is added asynchronously, so the helper waits for its tag first.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("MusicianBuildTeamFrg") != null);
        Fragment team = a.getSupportFragmentManager().findFragmentByTag("MusicianBuildTeamFrg");
        ((TabLayout) team.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // After the tab is selected, a layout pass lets the pager attach the selected page before
        // the child fragments are searched.
        layout(a);
        for (Fragment f : team.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        // Reached only when no child fragment of the requested type is attached.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void layout(Activity a) {
        // A second measure and layout pass reaches views that the first pass attached, such as
        // pager pages or recycler rows.
        for (int i = 0; i < 2; i++) {
            View root = a.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    private static List<String> texts(Activity a, RecyclerView list, int textId) {
        // Laying out first makes the RecyclerView create rows for its current data. Only attached
        // rows, those that fit in 1920 px, are counted.
        layout(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    /** Runs the looper until every reply, and every request that a reply sends, has been handled. */
    private static void drain() {
        // This is the dispatcher of the OkHttp client behind the app's API client;
        // runningCallsCount counts calls still in flight.
        Dispatcher requests = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        do {
            // A reply handled on the looper can start a new call, for example accept followed by a
            // list reload. The loop repeats until no call is running after an idle.
            waitForReplies();
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.runningCallsCount() > 0);
    }

    /** Whether a loading dialog shows. */
    private static boolean loading() {
        // getShownDialogs also keeps dismissed dialogs, hence the isShowing check. AlertDialogs
        // are message dialogs; any other showing dialog counts as loading.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof AlertDialog)) return true;
        return false;
    }

    /** The newest showing dialog that holds view id, or null. */
    private static Dialog showing(int id) {
        Dialog found = null;
        // Later matches overwrite earlier ones, so the newest showing dialog wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    private static String message(Dialog d) {
        // Asserting first gives a clear failure instead of a NullPointerException when no dialog
        // matched.
        assertNotNull(d);
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
