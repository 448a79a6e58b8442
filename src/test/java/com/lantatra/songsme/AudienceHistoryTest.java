/*
 * Drives the audience side of the app against the in-process backend. Each test seeds users and
 * song requests in the store, logs the audience user in, and builds AudienceActivity with
 * Robolectric. The history tests select the second bottom tab, then after each filter tap compare
 * the sorted titles of the list. They also fill the rating dialog, confirm or cancel a timeout,
 * and break backend routes to see error replies reported. The remaining tests open the setting
 * screens and other fragments of the activity. Screen, list and row helpers come from
 * AudienceSearchTest, and the waits come from AppTestCase.
 */
package com.lantatra.songsme;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantatra.songsme.audience.view.ui.activity.AudPrivacy;
import com.lantatra.songsme.audience.view.ui.activity.AudTermsCondition;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.audience.view.ui.fragment.AudiencePaypal;
import com.lantatra.songsme.audience.view.ui.fragment.AudienceProfile;
import com.lantatra.songsme.audience.view.ui.fragment.AudienceSetting;
import com.lantatra.songsme.audience.view.ui.fragment.RequestHistoryFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongCategoryByYearFragment;
import com.lantatra.songsme.audience.view.ui.fragment.SongCategorySearchFragment;
import com.lantatra.songsme.model.bean.config.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Store;

import static com.lantatra.songsme.AudienceSearchTest.list;
import static com.lantatra.songsme.AudienceSearchTest.replied;
import static com.lantatra.songsme.AudienceSearchTest.screen;
import static com.lantatra.songsme.AudienceSearchTest.tap;
import static com.lantatra.songsme.AudienceSearchTest.tapRow;
import static com.lantatra.songsme.AudienceSearchTest.text;
import static com.lantatra.songsme.AudienceSearchTest.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudienceHistoryTest extends AppTestCase {

    /**
     * A card shows its title under one of these ids, depending on the layout its status uses. In
     * these tests a pending row uses LineatLayout2, a completed one LineatLayout3 and a timed-out
     * one LineatLayout4. Because texts takes the first id a row holds, one call reads the title of
     * every row.
     */
    static final int[] SONG = {R.id.songDetailTv, R.id.LineatLayout2_songDetailTv, R.id.LineatLayout3_songDetailTv,
            R.id.LineatLayout4_songDetailTv, R.id.LineatLayout5_songDetailTv};

    /**
     * Set by open() so the tests can compare stored requests and reviews with these users' ids.
     */
    Store.User aud, mia;
    Store.SongRequest pending, completed;

    /** Seeds one request of each status (catalogue songs) and one of another user, and opens AudienceActivity. */
    AudienceActivity open() {
        aud = store.addUser("ann@example.com", "", "audience", "Ann", "Lee", 40, -74);
        // Read back on the profile screen by settingTabOpensProfilePrivacyAndTerms.
        aud.phoneNumber = "555-0100";
        mia = store.addUser("mia@example.com", "pw", "musician", "Mia", "Near", 40.01, -74);
        // Ann sends Mia one request per status, each for a different catalogue song, so each
        // filter can be recognised by one title. The filter test expects pending Yesterday,
        // accepted Imagine, completed Bohemian Rhapsody, declined Take Five and timed_out Jolene.
        pending = store.addRequest(aud.id, mia.id, "0", "1", "global", "10", "pending");
        store.addRequest(aud.id, mia.id, "0", "2", "global", "11", "accepted");
        completed = store.addRequest(aud.id, mia.id, "0", "5", "global", "15", "completed");
        store.addRequest(aud.id, mia.id, "0", "9", "global", "12", "declined");
        store.addRequest(aud.id, mia.id, "0", "13", "global", "10", "timed_out");
        // Mia's own request must stay out of Ann's history; the five titles of the unfiltered list
        // check that.
        store.addRequest(mia.id, mia.id, "0", "17", "global", "10", "pending");
        // The login is stored before the activity is built, so the activity starts as Ann.
        storeLogin(aud.id, true);
        return Robolectric.buildActivity(AudienceActivity.class).setup().get();
    }

    AudienceActivity openHistory() {
        AudienceActivity a = open();
        ((TabLayout) a.findViewById(R.id.bottomTabLayout)).getTabAt(1).select();
        screen(a, RequestHistoryFragment.class);
        waitUntil(() -> list(a, R.id.recycler_view).getAdapter() != null);
        return a;
    }

    static List<String> songs(AudienceActivity a) {
        List<String> s = new ArrayList<>(texts(list(a, R.id.recycler_view), SONG));
        // Sorting makes the comparison independent of the order in which the backend returns the
        // rows.
        Collections.sort(s);
        return s;
    }

    // each filter shows the user's requests of its status
    @Test
    public void historyFiltersShowTheRequestsOfEachStatus() {
        AudienceActivity a = openHistory();
        List<String> all = asList("Bohemian Rhapsody", "Imagine", "Jolene", "Take Five", "Yesterday");
        assertEquals(all, songs(a));
        int[] filters = {R.id.filter_pending_layout, R.id.filter_accepted_layout, R.id.filter_completed_layout,
                R.id.filter_declined_layout, R.id.filter_timeout_layout};
        // Paired by index with filters: filters[i] must leave exactly shown[i].
        String[] shown = {"Yesterday", "Imagine", "Bohemian Rhapsody", "Take Five", "Jolene"};
        for (int i = 0; i < filters.length; i++) {
            // tap returns only after the reply has replaced the adapter, so songs reads the
            // filtered rows.
            tap(a, R.id.recycler_view, filters[i]);
            assertEquals(asList(shown[i]), songs(a));
        }
        tap(a, R.id.recycler_view, R.id.filter_all_layout);
        assertEquals(all, songs(a));
    }

    // the feedback dialog wants a rating and a comment; a posted review is stored and hides the button,
    // and the next load shows the loading dialog again
    @Test
    public void ratingACompletedRequestStoresTheReviewAndHidesItsButton() {
        AudienceActivity a = openHistory();
        // On a completed row, the status view opens the feedback dialog for that request.
        tapRow(a, R.id.recycler_view, R.id.LineatLayout3_songDetailTv, "Bohemian Rhapsody", R.id.LineatLayout3_cardview3_statusTv);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows the musician's first name and the amount seeded for the completed
        // request, 15.
        assertEquals(asList("Mia", "15"), asList(text(d.getWindow().getDecorView(), R.id.artist_name_tv), text(d.getWindow().getDecorView(), R.id.song_amount)));
        View submit = d.findViewById(R.id.submit_bt);
        // The rating is checked first: with no stars the submit only toasts, and the comment is
        // checked next.
        submit.performClick();
        assertEquals("Please Rate the Song", ShadowToast.getTextOfLatestToast());
        ((RatingBar) d.findViewById(R.id.song_rating_bar)).setRating(4);
        submit.performClick();
        assertEquals("Write Feedback", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.feedback_comment_box_et)).setText("Lovely");
        // After a review is posted the history reloads, so the test waits for the new adapter
        // before reading the toast.
        replied(a, R.id.recycler_view, submit::performClick);
        assertEquals("postReview posted successfully", ShadowToast.getTextOfLatestToast());
        Store.Review r = store.reviews.get(0);
        // The rating is stored as a double, so 4 stars compare as 4.0.
        assertEquals(asList(completed.id, mia.id, aud.id, 4.0, "Lovely"), asList(r.songRequestId, r.musicianId, r.ratedBy, r.rating, r.text));
        assertFalse(d.isShowing());
        // The row is found by the index of its title, because the row order is not fixed.
        View row = list(a, R.id.recycler_view).getChildAt(texts(list(a, R.id.recycler_view), SONG).indexOf("Bohemian Rhapsody"));
        assertEquals(View.GONE, row.findViewById(R.id.LineatLayout3_cardview3_statusTv).getVisibility());
        // the next filter tap shows the loading layout, not the closed rating form
        replied(a, R.id.recycler_view, () -> {
            a.findViewById(R.id.filter_pending_layout).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertNull(loading.findViewById(R.id.submit_bt));
        });
    }

    // an error reply to a review or to a load is reported, keeps the form and the list, and closes the loading dialog
    @Test
    public void errorRepliesAreReportedAndKeepTheFormAndList() {
        AudienceActivity a = openHistory();
        tapRow(a, R.id.recycler_view, R.id.LineatLayout3_songDetailTv, "Bohemian Rhapsody", R.id.LineatLayout3_cardview3_statusTv);
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.song_rating_bar)).setRating(4);
        ((EditText) d.findViewById(R.id.feedback_comment_box_et)).setText("Lovely");
        // From here on, this route answers with an error; the toast is expected to carry 500.
        server.breakRoute("api/postreview");
        d.findViewById(R.id.submit_bt).performClick();
        assertTrue(waitForToast().contains("500"));
        // The form stays open, so its rating and comment are kept for another try.
        assertTrue(d.isShowing());
        // Clearing the toast makes the next waitForToast wait for a new one instead of returning
        // the old text.
        ShadowToast.reset();
        server.breakRoute("api/get_user_song_history");
        a.findViewById(R.id.filter_pending_layout).performClick();
        assertTrue(waitForToast().contains("500"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed load keeps all five rows that the unfiltered list showed.
        assertEquals(5, songs(a).size());
    }

    // a pending request is marked timed out once confirmed, not when cancelled
    @Test
    public void acknowledgingATimedOutRequestUpdatesIt() {
        AudienceActivity a = openHistory();
        // The status view of a pending row opens a dialog with ok and cancel.
        tapRow(a, R.id.recycler_view, R.id.LineatLayout2_songDetailTv, "Yesterday", R.id.LineatLayout2_cardview3_statusTv);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.cancel).performClick();
        assertFalse(cancelled.isShowing());
        // Cancel closes the dialog without sending anything, so the stored status is unchanged.
        assertEquals("pending", pending.status);
        tapRow(a, R.id.recycler_view, R.id.LineatLayout2_songDetailTv, "Yesterday", R.id.LineatLayout2_cardview3_statusTv);
        Dialog d = ShadowDialog.getLatestDialog();
        // Ok updates the request and reloads the history, so the test waits for the new adapter.
        replied(a, R.id.recycler_view, () -> d.findViewById(R.id.ok).performClick());
        assertEquals("timed_out", pending.status);
        assertEquals("Song request timed out", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        // After the reload, Yesterday shows under the ids of the timed-out layout.
        assertTrue(texts(list(a, R.id.recycler_view), R.id.LineatLayout4_songDetailTv).contains("Yesterday"));
    }

    // the Setting tab opens the stored profile, Privacy and Terms
    @Test
    public void settingTabOpensProfilePrivacyAndTerms() {
        AudienceActivity a = open();
        ((TabLayout) a.findViewById(R.id.bottomTabLayout)).getTabAt(2).select();
        screen(a, AudienceSetting.class).findViewById(R.id.profile).performClick();
        View p = screen(a, AudienceProfile.class);
        waitUntil(() -> !text(p, R.id.nameTxt).isEmpty());
        assertEquals(asList("Ann Lee", "ann@example.com", "555-0100"), asList(text(p, R.id.nameTxt), text(p, R.id.emailEdt), text(p, R.id.phoneEdt)));
        // Back returns from the profile to the setting screen, which is checked before its other
        // buttons are used.
        a.onBackPressed();
        View s = screen(a, AudienceSetting.class);
        s.findViewById(R.id.privacy).performClick();
        // The started activity is only recorded, so the test builds it from the intent and checks
        // that its back button finishes it.
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(AudPrivacy.class.getName(), privacy.getComponent().getClassName());
        AudPrivacy pa = Robolectric.buildActivity(AudPrivacy.class, privacy).setup().get();
        pa.findViewById(R.id.backBtn_privacy).performClick();
        assertTrue(pa.isFinishing());
        s.findViewById(R.id.terms).performClick();
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(AudTermsCondition.class.getName(), terms.getComponent().getClassName());
        AudTermsCondition ta = Robolectric.buildActivity(AudTermsCondition.class, terms).setup().get();
        ta.findViewById(R.id._terms_back).performClick();
        assertTrue(ta.isFinishing());
    }

    /** Opens screen n and waits until its loading dialog is gone. */
    static View select(AudienceActivity a, int n, Class<? extends android.support.v4.app.Fragment> type) {
        a.selectFragment(n);
        View v = screen(a, type);
        // The latest dialog is null when no dialog was ever shown, which also counts as loaded.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return v;
    }

    // screens 4 (catalogue categories), 8 (catalogue by year) and 6 (payment details) show their data
    @Test
    public void otherScreensOfTheMapShowTheirData() {
        AudienceActivity a = open();
        select(a, 4, SongCategorySearchFragment.class);
        // These catalogue categories are the ones that follow the musician's own category in
        // AudienceSearchTest.
        assertEquals(asList("Pop", "Rock", "Jazz", "Country", "Rock and Roll", "Reggae", "Soul", "Classical"),
                texts(list(a, R.id.category_recycler), R.id.category_name));
        select(a, 8, SongCategoryByYearFragment.class);
        List<String> years = texts(list(a, R.id.year_recycler), R.id.category_name);
        assertEquals(asList("Classical", "Classical", "Rock and Roll"), years.subList(0, 3));
        // Only the first three year rows and the count are checked.
        assertEquals(25, years.size());
        // PAYMENT_DETAILS is static and is read when the screen opens. It is cleared afterwards so
        // it does not carry into later tests in the same JVM.
        Constants.PAYMENT_DETAILS = "PayPal: ann@example.com";
        assertEquals("PayPal: ann@example.com", text(select(a, 6, AudiencePaypal.class), R.id.payment_details));
        Constants.PAYMENT_DETAILS = "";
    }
}
