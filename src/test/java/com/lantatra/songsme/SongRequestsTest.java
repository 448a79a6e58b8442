/*
 * Tests the musician home screen's song-request, my-songs and history pages under Robolectric
 * against the test server and its store. Each test first seeds users, songs and requests in the
 * store. It then opens MusicianActivity through home and switches pages with bottomTab or
 * selectDrawerItem. After each action it calls settle, so loading dialogs close before any views
 * are read. Screens are looked up by fragment tag through shown, and list contents are read with
 * rows and row, which first force a layout pass. Several tests break a route or stop the server,
 * then use leaveBeforeReply to pop the screen before its reply arrives.
 */
package com.lantatra.songsme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.fragments.MusicianSongRequestFrg;
import com.lantatra.songsme.musician.models.GetSongs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Store.Song;
import backend.Store.SongRequest;
import backend.Store.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SongRequestsTest extends AppTestCase {

    @Test // only pending and accepted requests are listed; details accept, then complete, adds the amount to the earnings
    public void songRequestAcceptedThenCompletedAddsEarnings() {
        User me = store.addUser("mia@band.test", "pw", "musician", "Mia", "Musician", 51.5, -0.12);
        User ann = store.addUser("ann@fans.test", "pw", "audience", "Ann", "Listener", 51.5, -0.12);
        // The returned request is kept so its status can be checked after the server handles
        // accept and complete.
        SongRequest hello = request(me, ann, "Hello", "25", "pending", 0);
        request(me, ann, "Yesterday", "30", "accepted", 0);
        request(me, ann, "Imagine", "40", "completed", 0);
        request(me, ann, "Help", "50", "declined", 0);
        MusicianActivity a = home(me);
        bottomTab(a, 1);
        settle();
        RecyclerView list = shown(a, "MusicianSongRequestFrg").findViewById(R.id.recycleView);
        // Only the accepted and pending requests are listed, Yesterday first even though Hello was
        // added first; completed Imagine and declined Help are left out.
        assertEquals(Arrays.asList("Song: Yesterday", "Song: Hello"), rows(a, list, R.id.songNameTxt));

        row(a, list, "Song: Hello").findViewById(R.id.arrowImage).performClick();
        settle();
        View details = shown(a, "MusicianSongRequestDetailsFrg");
        // The details screen shows the song name, "By: " plus the artist (Adele, from request),
        // the requester's full name, and the amount.
        assertEquals(Arrays.asList("Hello", "By: Adele", "Ann Listener", "25"), Arrays.asList(text(details, R.id.songname),
                text(details, R.id.artistname), text(details, R.id.reqNameTxt), text(details, R.id.priceTxt)));
        details.findViewById(R.id.acceptBtn).performClick();
        settle();
        assertEquals("accepted", hello.status);
        assertEquals("Song request accepted", alertMessage());
        // After accepting, the details fragment has been removed and an alert reports the change.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("MusicianSongRequestDetailsFrg"));

        // The list is looked up again because the page's view can be rebuilt once the details
        // screen is removed.
        list = shown(a, "MusicianSongRequestFrg").findViewById(R.id.recycleView);
        row(a, list, "Song: Hello").findViewById(R.id.arrowImage).performClick();
        settle();
        details = shown(a, "MusicianSongRequestDetailsFrg");
        // For an accepted request the accept/decline group is hidden, leaving the completed
        // button.
        assertEquals(View.GONE, details.findViewById(R.id.acceptdecline).getVisibility());
        details.findViewById(R.id.completed_bt).performClick();
        settle();
        assertEquals("completed", hello.status);
        // 25.0 is Hello's amount; Yesterday's 30 is not added because that request is only
        // accepted.
        assertEquals(25.0, me.earnings, 0.001);
        list = shown(a, "MusicianSongRequestFrg").findViewById(R.id.recycleView);
        assertEquals(Collections.singletonList("Song: Yesterday"), rows(a, list, R.id.songNameTxt));
    }

    @Test // each empty field is reported in turn; create adds the song with its amounts and lists it; remove takes it off
    public void mySongsCreateListRemove() {
        User me = store.addUser("mia@band.test", "pw", "musician", "Mia", "Musician", 51.5, -0.12);
        store.addSong(me.id, "Hello", "Adele", "20", "10");
        MusicianActivity a = home(me);
        // Drawer item 3 opens the my-songs page.
        a.selectDrawerItem(3);
        settle();
        View page = shown(a, "MusicianMySonglistFrg");
        RecyclerView list = page.findViewById(R.id.mySongListRecycleView);
        assertEquals(Collections.singletonList("Hello Adele"), rows(a, list, R.id.songNameTxt, R.id.artistNameTxt));

        int[] fields = {R.id.songDescTxt, R.id.artistDescTxt, R.id.minamount, R.id.def_amt};
        String[] values = {"Imagine", "Lennon", "5", "8"};
        String[] checks = {"please Enter Song Name", "please Enter artist Name", "please Enter Minimum amount", "please Enter Default amount"};
        // On each pass, the i-th field is still empty and is reported by that pass's click, then
        // it is filled in. This shows the fields are checked in the order name, artist, minimum,
        // default.
        for (int i = 0; i < fields.length; i++) {
            page.findViewById(R.id.createsong).performClick();
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(fields[i])).setText(values[i]);
        }
        // All four fields are filled by now, but every click so far was rejected, so only the
        // seeded song exists.
        assertEquals(1, store.songs.size());
        page.findViewById(R.id.createsong).performClick();
        settle();
        assertEquals("Song added successfully", ShadowToast.getTextOfLatestToast());
        Song made = store.songs.get(1);
        // The minamount field got "5" and def_amt got "8", so defaultAmount is 8 and minAmount is
        // 5.
        assertEquals(Arrays.asList(me.id, "Imagine", "Lennon", "8", "5"),
                Arrays.asList(made.musicianId, made.name, made.author, made.defaultAmount, made.minAmount));
        assertEquals(Arrays.asList("Hello Adele", "Imagine Lennon"), rows(a, list, R.id.songNameTxt, R.id.artistNameTxt));

        ShadowToast.reset();
        row(a, list, "Hello").findViewById(R.id.removeBtn).performClick();
        // Removal shows no loading dialog to wait on, so the test waits for any toast; the reset
        // above cleared the create toast.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Song removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(made), store.songs);
        assertEquals(Collections.singletonList("Imagine Lennon"), rows(a, list, R.id.songNameTxt, R.id.artistNameTxt));
        // With the remove route broken, the second removal fails, and the row has to stay listed
        // after replies arrive and the looper idles.
        server.breakRoute("api/removesong");
        row(a, list, "Imagine").findViewById(R.id.removeBtn).performClick();
        waitForReplies();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Imagine Lennon"), rows(a, list, R.id.songNameTxt, R.id.artistNameTxt));
        // Checks that GetSongs maps the "response" array and each entry's "song_name" onto
        // getSong_name.
        assertEquals("Blue", new Gson().fromJson("{\"status\":true,\"response\":[{\"song_name\":\"Blue\"}]}",
                GetSongs.class).getResponse().get(0).getSong_name());
    }

    @Test // each of the six history filters shows exactly the rows the server holds for it
    public void historyFilters() {
        User me = store.addUser("mia@band.test", "pw", "musician", "Mia", "Musician", 51.5, -0.12);
        User ann = store.addUser("ann@fans.test", "pw", "audience", "Ann", "Listener", 51.5, -0.12);
        // Ages of 0, 3, 20 and 60 days put each request in a different set of the today, week and
        // month filters.
        request(me, ann, "Now", "12.75", "completed", 0);
        request(me, ann, "Three", "20", "declined", 3);
        request(me, ann, "Twenty", "30", "accepted", 20);
        request(me, ann, "Sixty", "40", "completed", 60);
        MusicianActivity a = home(me);
        bottomTab(a, 2);
        settle();
        View page = shown(a, "MusicianHistoryFrg");
        RecyclerView list = page.findViewById(R.id.musician_history_recyclerview);
        // Each row joins requester, song, amount and request count. 12.75 is shown as 12, and
        // every row shows 4.
        String now = "Ann Listener Now 12 4", three = "Ann Listener Three 20 4", twenty = "Ann Listener Twenty 30 4",
                sixty = "Ann Listener Sixty 40 4";
        int[] filters = {R.id.musician_filter_all_layout, R.id.musician_filter_completed_layout, R.id.musician_filter_declined_layout,
                R.id.musician_filter_today_layout, R.id.musician_filter_week_layout, R.id.musician_filter_month_layout};
        int[] marks = {R.id.musician_all_image, R.id.musician_completed_image, R.id.musician_declined_image,
                R.id.musician_today_image, R.id.musician_week_image, R.id.musician_month_image};
        // All shows four rows and completed shows Now and Sixty. Declined shows Three and today
        // shows Now. Week shows Now and Three (0 and 3 days), and month adds Twenty (20 days) but
        // not Sixty (60 days).
        List<List<String>> expected = Arrays.asList(Arrays.asList(now, three, twenty, sixty), Arrays.asList(now, sixty),
                Collections.singletonList(three), Collections.singletonList(now), Arrays.asList(now, three), Arrays.asList(now, three, twenty));
        for (int i = 0; i < filters.length; i++) {
            page.findViewById(filters[i]).performClick();
            settle();
            assertEquals("filter " + i, expected.get(i), rows(a, list, R.id.cardview1_audienceName, R.id.songDetailTv,
                    R.id.amount, R.id.song_request_count));
            // Each filter's check mark has to be visible after its own click.
            assertEquals("filter " + i, View.VISIBLE, page.findViewById(marks[i]).getVisibility());
        }
    }

    @Test // an error status on a refresh keeps the list and stops the spinner; a failed update after leaving the details is harmless
    public void songRequestsServerErrorAndLeaving() {
        User me = store.addUser("mia@band.test", "pw", "musician", "Mia", "Musician", 51.5, -0.12);
        request(me, store.addUser("ann@fans.test", "pw", "audience", "Ann", "Listener", 51.5, -0.12), "Hello", "25", "pending", 0);
        MusicianActivity a = home(me);
        bottomTab(a, 1);
        settle();
        server.breakRoute("api/get_song_requests");
        SwipeRefreshLayout swipe = shown(a, "MusicianSongRequestFrg").findViewById(R.id.swipeContainer);
        // The spinner is set by hand and the fragment's loader is called directly, which is the
        // same work a pull to refresh starts.
        swipe.setRefreshing(true);
        ((MusicianSongRequestFrg) a.getSupportFragmentManager().findFragmentByTag("MusicianSongRequestFrg")).songrequestapi();
        settle();
        assertFalse(swipe.isRefreshing());
        RecyclerView list = shown(a, "MusicianSongRequestFrg").findViewById(R.id.recycleView);
        // The Hello row is still found, so the error reply left the earlier list in place.
        row(a, list, "Song: Hello").findViewById(R.id.arrowImage).performClick();
        settle();
        // The server is stopped after the details open, so accepting fails while the screen is
        // being left.
        server.stop();
        shown(a, "MusicianSongRequestDetailsFrg").findViewById(R.id.acceptBtn).performClick();
        leaveBeforeReply(a, "MusicianSongRequestDetailsFrg");
    }

    @Test // a song created after the list is left is stored and the app keeps running
    public void mySongCreatedAfterLeaving() {
        User me = store.addUser("mia@band.test", "pw", "musician", "Mia", "Musician", 51.5, -0.12);
        MusicianActivity a = home(me);
        a.selectDrawerItem(3);
        settle();
        View page = shown(a, "MusicianMySonglistFrg");
        int[] fields = {R.id.songDescTxt, R.id.artistDescTxt, R.id.minamount, R.id.def_amt};
        // Every field gets "5", so validation passes and the request is sent.
        for (int field : fields) ((EditText) page.findViewById(field)).setText("5");
        page.findViewById(R.id.createsong).performClick();
        leaveBeforeReply(a, "MusicianMySonglistFrg");
        // The song is stored even though the page was popped before the reply.
        assertEquals(1, store.songs.size());
    }

    @Test // an error status on a pull to refresh stops the spinner and empties the list; a failure after leaving is harmless
    public void historyServerErrorAndLeaving() {
        User me = store.addUser("mia@band.test", "pw", "musician", "Mia", "Musician", 51.5, -0.12);
        request(me, store.addUser("ann@fans.test", "pw", "audience", "Ann", "Listener", 51.5, -0.12), "Now", "12", "completed", 0);
        MusicianActivity a = home(me);
        bottomTab(a, 2);
        settle();
        View page = shown(a, "MusicianHistoryFrg");
        RecyclerView list = page.findViewById(R.id.musician_history_recyclerview);
        // With no ids each row is an empty string, so only the row count is checked.
        assertEquals(1, rows(a, list).size());
        server.breakRoute("api/get_song_history");
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        page.findViewById(R.id.musician_filter_all_layout).performClick(); // what a pull runs
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(0, rows(a, list).size());
        // On the error reply the list is emptied and the error text is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtError).getVisibility());

        server.stop();
        page.findViewById(R.id.musician_filter_week_layout).performClick();
        leaveBeforeReply(a, "MusicianHistoryFrg");
    }

    /** Leaves the screen (Back pops it) while its request is pending, then lets the reply or failure arrive. */
    private static void leaveBeforeReply(MusicianActivity a, String tag) {
        // The fragment in content_frame has to carry the expected tag, so the pop removes that
        // screen and not another.
        assertEquals(tag, a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag());
        a.getSupportFragmentManager().popBackStackImmediate();
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SongRequest request(User musician, User by, String song, String amount, String status, int daysAgo) {
        // Only "Hello" gets "Adele" as its artist, which the details check expects; other songs
        // get "Band" and a minimum of "1".
        Song s = store.addSong(musician.id, song, song.equals("Hello") ? "Adele" : "Band", amount, "1");
        SongRequest r = store.addRequest(by.id, musician.id, "0", s.id, "musician", amount, status);
        // 86,400,000 ms is one day, so 3 days ago moves createdAt back by 259,200,000 ms.
        r.createdAt -= daysAgo * 86_400_000L;
        return r;
    }

    private MusicianActivity home(User me) {
        // The login is stored before the activity is built, so the home screen starts as this
        // musician.
        storeLogin(me.id, false);
        MusicianActivity a = Robolectric.buildActivity(MusicianActivity.class, new Intent()).setup().get();
        settle();
        return a;
    }

    private static void bottomTab(MusicianActivity a, int position) {
        // The TabLayout is searched for among content_frame's siblings, and its tab at position is
        // selected; if there is no TabLayout, nothing is selected.
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.content_frame).getParent();
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TabLayout) ((TabLayout) bar.getChildAt(i)).getTabAt(position).select();
    }

    /** Runs the looper until no loading dialog shows any more. */
    private static void settle() {
        waitUntil(() -> {
            // AlertDialogs are ignored so that a message alert left open does not block; any other
            // dialog still showing keeps the wait going.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof AlertDialog)) return false;
            return true;
        });
    }

    private static View shown(MusicianActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals(tag, f, a.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        return f.getView();
    }

    private static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Prefers the last AlertDialog that is still showing, falling back to the latest dialog.
        for (Dialog s : ShadowDialog.getShownDialogs()) if (s instanceof AlertDialog && s.isShowing()) d = s;
        return text(d.getWindow().getDecorView(), android.R.id.message);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The shown rows, each as its texts joined by spaces. */
    private static List<String> rows(Activity a, RecyclerView list, int... ids) {
        // The decor view is measured and laid out at 1080x1920 between looper idles so that the
        // RecyclerView creates its child rows. Only rows that fit on screen are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Texts are joined with single spaces and no leading space; with no ids, each row
            // becomes an empty string.
            for (int id : ids) row.append(row.length() == 0 ? "" : " ").append(text(list.getChildAt(i), id));
            out.add(row.toString());
        }
        return out;
    }

    private static View row(Activity a, RecyclerView list, String first) {
        // rows is called only for its layout pass. A row matches only when its songNameTxt equals
        // first exactly, otherwise an AssertionError names the missing text.
        rows(a, list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.songNameTxt)).getText().toString().equals(first))
                return list.getChildAt(i);
        throw new AssertionError("no row " + first);
    }
}
