/*
 * Drives the audience's search for musicians and songs against the in-process backend. openNearby
 * places five users at fixed coordinates, adds a team, two songs and two geocoder places, and
 * grants location permission. It then feeds a GPS fix through Robolectric's LocationManager
 * shadow, so the first musicians request searches around that fix. Tests click filters, the seek
 * bar, the place picker, category and song rows and the confirmation form. After each action they
 * wait until a reply has replaced a list's adapter, then read the rows back as text. The static
 * helpers for screens, lists, rows and waits are shared with AudienceHistoryTest.
 */
package com.lantatra.songsme;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.audience.view.ui.fragment.RequestHistoryFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongRequestConfirmationFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongRequestFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongSongSearchFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongSongSearchListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AudienceSearchTest extends AppTestCase {

    Store.User aud, mia, max;
    Store.Team band;
    Store.Song moon;

    /** Seeds musicians, a team and two places, fixes the audience at home and opens AudienceActivity. */
    AudienceActivity openNearby() {
        // Ann is the searcher at 40,-74. Mia is 0.01 degree of latitude north (about 1.1 km) and
        // Max 0.45 degree north (about 50 km). Pia sits at the Harbour Road place and Gus at the
        // spot of the second fix in pickedPlaceAndNewLocationMoveTheSearch.
        aud = store.addUser("ann@example.com", "", "audience", "Ann", "Lee", 40, -74);
        mia = store.addUser("mia@example.com", "pw", "musician", "Mia", "Near", 40.01, -74);
        max = store.addUser("max@example.com", "pw", "musician", "Max", "Far", 40.45, -74);
        store.addUser("pia@example.com", "pw", "musician", "Pia", "Place", 41, -72.5);
        store.addUser("gus@example.com", "pw", "musician", "Gus", "Moved", 42.5, -70);
        band = store.addTeam(mia.id, "Near Band");
        // Moon River is kept to compare song ids, and the confirmation is expected to prefill its
        // amount 10.
        moon = store.addSong(mia.id, "Moon River", "Henry Mancini", "10", "5");
        store.addSong(mia.id, "Blue Bayou", "Roy Orbison", "8", "4");
        // Home Street lies at Ann's fix, so the address field shows it. Harbour Road lies at Pia,
        // so picking it leaves only her nearby.
        TestGeocoder.addPlace("Home Street", "Newark", "NJ", "USA", 40, -74);
        TestGeocoder.addPlace("Harbour Road", "Hartford", "CT", "USA", 41, -72.5);
        // Permission and an enabled GPS provider are set up before MyApp.callLocation. The fix
        // comes after it, so a listener registered there can receive it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyApp.callLocation();
        fix(40, -74);
        storeLogin(aud.id, true);
        AudienceActivity a = Robolectric.buildActivity(AudienceActivity.class).setup().get();
        // The nearby list is filled from a backend reply, so the activity is returned only once it
        // has an adapter.
        waitUntil(() -> list(a, R.id.recyclerview).getAdapter() != null);
        return a;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Both clocks are stamped with the present. A fix with time 0 would lose any comparison by
        // getTime, such as the one in LocationTrack.start.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(l);
        // LocationTrack requests its updates on the main looper, so idling that looper delivers
        // the simulated fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the screen shown in the activity's container, checking its class. */
    static View screen(AudienceActivity a, Class<? extends Fragment> type) {
        // Idling first commits pending fragment transactions, so the lookup finds the fragment now
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.audience_target_layout);
        assertEquals(type, f.getClass());
        return f.getView();
    }

    static RecyclerView list(AudienceActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(R.id.audience_target_layout).getView().findViewById(id);
    }

    /** Lays the list out and returns, row by row, the text of the first of the ids that the row holds. */
    static List<String> texts(RecyclerView rv, int... ids) {
        // A RecyclerView that has not been laid out holds no child rows. Laying it out 1080 by
        // 20000 pixels makes every row that fits in that height a child, and rows below that
        // height are not read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (int id : ids) {
                TextView t = rv.getChildAt(i).findViewById(id);
                // Only the first matching id counts for each row, and the text is trimmed of
                // padding spaces.
                if (t != null) { out.add(t.getText().toString().trim()); break; }
            }
        }
        return out;
    }

    /** Runs the action and waits until the reply has rebuilt the list's adapter. */
    static void replied(AudienceActivity a, int listId, Runnable action) {
        // The wait compares adapter identity, so it ends only when the reply sets a new adapter.
        // If the app reused the adapter, the wait would time out after 10 s.
        RecyclerView.Adapter<?> before = list(a, listId).getAdapter();
        action.run();
        waitUntil(() -> list(a, listId).getAdapter() != before);
    }

    static void tap(AudienceActivity a, int listId, int viewId) {
        // The view is looked up from the root view, so controls outside the list, such as filters
        // and search buttons, can be tapped.
        replied(a, listId, () -> list(a, listId).getRootView().findViewById(viewId).performClick());
    }

    /** Clicks the row of the list whose text (under textId) is the given one, then the view clickId in it (0: the row). */
    static void tapRow(AudienceActivity a, int listId, int textId, String text, int clickId) {
        RecyclerView rv = list(a, listId);
        // Called for its layout alone, so the rows exist as children before they are searched.
        texts(rv, textId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView t = row.findViewById(textId);
            if (t != null && t.getText().toString().trim().equals(text)) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        fail(text + " not listed");
    }

    List<String> nearby(AudienceActivity a) {
        return texts(list(a, R.id.recyclerview), R.id.nameTxt);
    }

    /** Taps a musician or team of the nearby list: its categories. */
    View openCategories(AudienceActivity a, String name) {
        // On a nearby row, the send-request button opens that musician's or team's categories.
        tapRow(a, R.id.recyclerview, R.id.nameTxt, name, R.id.sendSongReqBtn);
        View v = screen(a, SongSongSearchFragment.class);
        waitUntil(() -> list(a, R.id.recycler).getAdapter().getItemCount() > 0);
        return v;
    }

    /** Taps a category: its songs. */
    View openSongs(AudienceActivity a, String category) {
        tapRow(a, R.id.recycler, R.id.txtTitle, category, 0);
        View v = screen(a, SongSongSearchListFragment.class);
        waitUntil(() -> list(a, R.id.recycler).getAdapter().getItemCount() > 0);
        return v;
    }

    // the three filters list what the store holds around the fix, and the seek bar narrows the radius
    @Test
    public void filtersListMusiciansAndTeamsWithinTheRadius() {
        AudienceActivity a = openNearby();
        View v = screen(a, SongRequestFragment.class);
        // The team is expected first, then the musicians by distance. Max, about 50 km away, still
        // fits the starting radius.
        assertEquals(asList("Near Band", "Mia Near", "Max Far"), nearby(a));
        assertEquals("Home Street", ((EditText) v.findViewById(R.id.enter_address)).getText().toString());
        tap(a, R.id.recyclerview, R.id.filter_individual_layout);
        assertEquals(asList("Mia Near", "Max Far"), nearby(a));
        tap(a, R.id.recyclerview, R.id.filter_team_layout);
        assertEquals(asList("Near Band"), nearby(a));
        tap(a, R.id.recyclerview, R.id.filter_individual_layout);
        View bar = v.findViewById(R.id.seekbar);
        replied(a, R.id.recyclerview, () -> {
            long t = SystemClock.uptimeMillis();
            // Pressing and releasing at x 0 moves the bar to its left end. After that reply only
            // Mia, about 1.1 km away, is expected to remain.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f, 0));
        });
        assertEquals(asList("Mia Near"), nearby(a));
        // The team filter keeps the narrowed radius, and Near Band still fits it.
        tap(a, R.id.recyclerview, R.id.filter_team_layout);
        assertEquals(asList("Near Band"), nearby(a));
    }

    // a picked place, then a new fix, move the search, and the next filter tap searches there
    @Test
    public void pickedPlaceAndNewLocationMoveTheSearch() {
        AudienceActivity a = openNearby();
        View v = screen(a, SongRequestFragment.class);
        v.findViewById(R.id.enter_address).performClick();
        // The pending result holds both the picker's intent and its request code, which
        // receiveResult needs later.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        PlaceAutocompleteActivity picker = Robolectric.buildActivity(PlaceAutocompleteActivity.class, pick).setup().get();
        picker.getQueryField().setText("Harbour");
        picker.getSearchButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's result is handed back under the request that started it. The app then
        // searches around Harbour Road and reloads the list.
        replied(a, R.id.recyclerview, () -> shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
        assertEquals(asList("Pia Place"), nearby(a));
        assertEquals("Harbour Road", ((EditText) v.findViewById(R.id.enter_address)).getText().toString());
        // A later filter tap searches the picked place again, not the device fix.
        tap(a, R.id.recyclerview, R.id.filter_individual_layout);
        assertEquals(asList("Pia Place"), nearby(a));
        // A new fix moves the search by itself and reloads the list, so no filter tap is needed.
        replied(a, R.id.recyclerview, () -> fix(42.5, -70));
        assertEquals(asList("Gus Moved"), nearby(a));
        tap(a, R.id.recyclerview, R.id.filter_individual_layout);
        assertEquals(asList("Gus Moved"), nearby(a));
    }

    // a musician's categories, and a search listing its songs and the catalogue's
    @Test
    public void musicianOpensItsCategoriesAndSearchListsSongs() {
        AudienceActivity a = openNearby();
        View v = openCategories(a, "Mia Near");
        // The first category carries the musician's own name and holds her songs; the catalogue
        // categories follow it.
        assertEquals(asList("Mia Near", "Pop", "Rock", "Jazz", "Country", "Rock and Roll", "Reggae", "Soul", "Classical"),
                texts(list(a, R.id.recycler), R.id.txtTitle));
        ((EditText) v.findViewById(R.id.sarch_song_et)).setText("moon");
        tap(a, R.id.recyclerSearch, R.id.imgSerch);
        // While search results show, the category list is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.recycler).getVisibility());
        // Her own Moon River and a catalogue match are listed. artist_tv holds the title and
        // song_tv the "By:" line.
        assertEquals(asList("Moon River", "Fly Me to the Moon"), texts(list(a, R.id.recyclerSearch), R.id.artist_tv));
        assertEquals("By: Henry Mancini", texts(list(a, R.id.recyclerSearch), R.id.song_tv).get(0));
        // After swichCategory is clicked, "jazz" is expected to list the four songs of the Jazz
        // category.
        v.findViewById(R.id.swichCategory).performClick();
        ((EditText) v.findViewById(R.id.sarch_song_et)).setText("jazz");
        tap(a, R.id.recyclerSearch, R.id.imgSerch);
        assertEquals(asList("Take Five", "Fly Me to the Moon", "What a Wonderful World", "So What"),
                texts(list(a, R.id.recyclerSearch), R.id.artist_tv));
        ((EditText) v.findViewById(R.id.sarch_song_et)).setText("");
        // Clearing the text brings the categories back without a tap.
        assertEquals(View.VISIBLE, v.findViewById(R.id.recycler).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.recyclerSearch).getVisibility());
    }

    // a category lists its songs (a musician's or the catalogue's), and the list's search works
    @Test
    public void categoryListsItsSongsAndTheListSearches() {
        AudienceActivity a = openNearby();
        openCategories(a, "Mia Near");
        // The category named after the musician lists her two songs.
        View v = openSongs(a, "Mia Near");
        assertEquals(asList("Moon River", "Blue Bayou"), texts(list(a, R.id.recycler), R.id.artist_tv));
        ((EditText) v.findViewById(R.id.sarch_song_et)).setText("blue");
        tap(a, R.id.recycler, R.id.imgSerch);
        assertEquals(asList("Blue Bayou"), texts(list(a, R.id.recycler), R.id.artist_tv));
        // Clearing the text reloads the full list, so the test waits for the reply.
        replied(a, R.id.recycler, () -> ((EditText) v.findViewById(R.id.sarch_song_et)).setText(""));
        assertEquals(asList("Moon River", "Blue Bayou"), texts(list(a, R.id.recycler), R.id.artist_tv));
        // Back returns to the categories, which reload, so the test waits until they are listed
        // before opening Jazz.
        a.onBackPressed();
        screen(a, SongSongSearchFragment.class);
        waitUntil(() -> list(a, R.id.recycler).getAdapter().getItemCount() > 0);
        openSongs(a, "Jazz");
        assertEquals(asList("Take Five", "Fly Me to the Moon", "What a Wonderful World", "So What"),
                texts(list(a, R.id.recycler), R.id.artist_tv));
    }

    /** Opens the confirmation of a song of a musician's or team's own category. */
    View confirm(AudienceActivity a, String name, String song) {
        openCategories(a, name);
        openSongs(a, name);
        tapRow(a, R.id.recycler, R.id.artist_tv, song, 0);
        return screen(a, SongRequestConfirmationFragment.class);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // the confirmation shows the song; sending stores a pending request and opens History
    @Test
    public void songOpensConfirmationAndSendingStoresAPendingRequest() {
        AudienceActivity a = openNearby();
        View v = confirm(a, "Mia Near", "Moon River");
        assertEquals("Moon River", text(v, R.id.song_name_tv));
        assertEquals("By: Henry Mancini", text(v, R.id.song_author_tv));
        assertEquals("For: Mia Near", text(v, R.id.musician_name_tv));
        // The amount field starts at the song's amount and may be changed before sending.
        assertEquals("10", text(v, R.id.amount_edittext));
        ((EditText) v.findViewById(R.id.amount_edittext)).setText("12.5");
        v.findViewById(R.id.send_request_bt).performClick();
        waitUntil(() -> store.requests.size() == 1 && ShadowToast.getLatestToast() != null);
        Store.SongRequest r = store.requests.get(0);
        // Songs taken from the musician's own category are sent with songFrom "musician", and
        // isTeam stays "0" for a single musician.
        assertEquals(asList(aud.id, mia.id, moon.id, "0", "musician", "12.5", "pending"),
                asList(r.requesterId, r.musicianId, r.songId, r.isTeam, r.songFrom, r.amount, r.status));
        assertEquals("Song request sent successfully", ShadowToast.getTextOfLatestToast());
        screen(a, RequestHistoryFragment.class);
        // After a sent request, the History tab, index 1, is selected.
        assertEquals(1, ((TabLayout) a.findViewById(R.id.bottomTabLayout)).getSelectedTabPosition());
    }

    // amounts that are not numbers or below the minimum are refused; a team's request carries the team flag
    @Test
    public void confirmationRefusesBadAmountsAndFlagsATeam() {
        AudienceActivity a = openNearby();
        View v = confirm(a, "Near Band", "Moon River");
        EditText amount = v.findViewById(R.id.amount_edittext);
        // 4 is below the minimum and "abc" is not a number; each only toasts, and the store stays
        // empty.
        amount.setText("4");
        v.findViewById(R.id.send_request_bt).performClick();
        assertEquals("Amount should be at least $ 5", waitForToast());
        // Without the reset, the next waitForToast would return the earlier toast.
        ShadowToast.reset();
        amount.setText("abc");
        v.findViewById(R.id.send_request_bt).performClick();
        assertEquals("Please Enter Valid Amount", waitForToast());
        // Idling lets any request the taps queued reach the store before emptiness is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.requests.isEmpty());
        // 5 equals the minimum and is accepted.
        amount.setText("5");
        v.findViewById(R.id.send_request_bt).performClick();
        waitUntil(() -> store.requests.size() == 1);
        Store.SongRequest r = store.requests.get(0);
        // For a team, the team id goes in musicianId and isTeam is "1".
        assertEquals(asList(band.id, "1", moon.id, "5"), asList(r.musicianId, r.isTeam, r.songId, r.amount));
    }

    /** Lets the app handle every pending reply, then tells whether a loading dialog is still up. */
    static boolean loadingAfterReplies() {
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().isShowing();
    }

    // an error reply (no body) closes the loading dialog and empties the list it cleared
    @Test
    public void errorRepliesCloseTheLoadingDialogs() {
        AudienceActivity a = openNearby();
        View v = openCategories(a, "Mia Near");
        ((EditText) v.findViewById(R.id.sarch_song_et)).setText("moon");
        // This first search succeeds, so the result list holds rows before the broken search runs.
        tap(a, R.id.recyclerSearch, R.id.imgSerch);
        server.breakRoute("api/search");
        v.findViewById(R.id.imgSerch).performClick();
        assertFalse(loadingAfterReplies());
        // The failed search clears the results it replaced and shows none.
        assertEquals(asList(), texts(list(a, R.id.recyclerSearch), R.id.artist_tv));
        ((EditText) v.findViewById(R.id.sarch_song_et)).setText("");
        View songs = openSongs(a, "Mia Near");
        ((EditText) songs.findViewById(R.id.sarch_song_et)).setText("blue");
        // The song search route is not broken, so this only checks that its loading dialog closes.
        songs.findViewById(R.id.imgSerch).performClick();
        assertFalse(loadingAfterReplies());
        server.breakRoute("api/get_songs_by_category");
        ((EditText) songs.findViewById(R.id.sarch_song_et)).setText("");
        assertFalse(loadingAfterReplies());
        assertEquals(asList(), texts(list(a, R.id.recycler), R.id.artist_tv));
        server.breakRoute("api/get_songs_categories");
        // Going back reloads the categories, and the next back reloads the musicians, each through
        // a broken route.
        a.onBackPressed();
        screen(a, SongSongSearchFragment.class);
        assertFalse(loadingAfterReplies());
        server.breakRoute("api/get_musicians");
        a.onBackPressed();
        screen(a, SongRequestFragment.class);
        assertFalse(loadingAfterReplies());
        // The last error is reported with a toast that carries 500.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
    }
}
