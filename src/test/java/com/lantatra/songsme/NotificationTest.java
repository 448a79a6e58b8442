/*
 * Checks how opened OneSignal notifications are routed. The first test walks a table of
 * notification types, each giving the activity to open, the fragment it must show and the tab it
 * must select. For every row it logs in with the matching role, delivers the open event, checks
 * the started intent and its "type" extra, and builds that activity from the intent. It then
 * checks the fragment in the container and the selected tab. The second test delivers an
 * action-button event and three unusable payloads and checks that none of the four starts an
 * activity.
 */
package com.lantatra.songsme;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.audience.view.ui.fragment.RequestHistoryFragment;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.fragments.MusicianBuildTeamFrg;
import com.lantatra.songsme.musician.fragments.MusicianSongRequestFrg;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestCase {

    // each notification type opens its activity, and that activity its screen and tab
    @Test
    public void openedNotificationsOpenTheirScreenAndTab() throws Exception {
        Store.User mus = store.addUser("m@x.com", "pw", "musician", "Mo", "Sax", 0, 0);
        // The audience user is stored with an empty password.
        Store.User aud = store.addUser("a@x.com", "", "audience", "Al", "Fan", 0, 0);
        // Columns: notification type, activity expected to open, fragment it should show, expected
        // tab or pager index.
        Object[][] table = {
                {"postsongrequest", MusicianActivity.class, MusicianSongRequestFrg.class, 1},
                {"acceptteamrequest", MusicianActivity.class, MusicianBuildTeamFrg.class, 2},
                {"delete_team_member", MusicianActivity.class, MusicianBuildTeamFrg.class, 2},
                {"decline_team_request", MusicianActivity.class, MusicianBuildTeamFrg.class, 2},
                {"sendteamrequest", MusicianActivity.class, MusicianBuildTeamFrg.class, 1},
                {"update_song_request_accept", AudienceActivity.class, RequestHistoryFragment.class, 1},
                {"update_song_request_declined", AudienceActivity.class, RequestHistoryFragment.class, 1},
        };
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Object[] row : table) {
            // The row's role is taken from its activity column, and the test logs in as the
            // musician or the audience user to match it.
            boolean audience = row[1] == AudienceActivity.class;
            storeLogin(audience ? aud.id : mus.id, audience);
            // The payload carries only the type, and the action id is null, as for a tap on the
            // notification body.
            OneSignal.deliverOpened(new JSONObject().put("type", row[0]), null);
            Intent next = app.getNextStartedActivity();
            // The type is the assertion message, so a failure names its row.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // The started activity receives the type as a string extra, which it reads to choose
            // its screen and tab.
            assertEquals(row[0], next.getStringExtra("type"));
            AppCompatActivity a = Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(AppCompatActivity.class), next).setup().get();
            // The main looper is idled so that fragment transactions posted during setup are
            // committed before the lookup.
            shadowOf(a.getMainLooper()).idle();
            // Audience and musician activities use different fragment containers.
            Fragment shown = a.getSupportFragmentManager().findFragmentById(audience ? R.id.audience_target_layout : R.id.content_frame);
            assertEquals((String) row[0], row[2], shown.getClass());
            // The build team fragment's tab is its ViewPager page, for example 2 for
            // acceptteamrequest and 1 for sendteamrequest; other screens use the activity's
            // TabLayout.
            int tab = shown instanceof MusicianBuildTeamFrg
                    ? ((ViewPager) shown.getView().findViewById(R.id.pager)).getCurrentItem()
                    : ((TabLayout) a.findViewById(audience ? R.id.bottomTabLayout : R.id.tab_layout)).getSelectedTabPosition();
            assertEquals((String) row[0], (int) (Integer) row[3], tab);
            // For audience rows the opened screen must add exactly one back stack entry.
            if (audience) assertEquals("one history entry", 1, a.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    // an action button toasts; a missing or unknown type or no data opens nothing
    @Test
    public void actionButtonToastsAndUnknownTypesOpenNothing() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // An action id with empty data is expected to toast "ActionOne Button was pressed".
        OneSignal.deliverOpened(new JSONObject(), "ActionOne");
        assertEquals("ActionOne Button was pressed", ShadowToast.getTextOfLatestToast());
        // An unknown type, a payload keyed "kind" rather than "type", and null data each open
        // nothing.
        OneSignal.deliverOpened(new JSONObject().put("type", "something_else"), null);
        OneSignal.deliverOpened(new JSONObject().put("kind", "postsongrequest"), null);
        OneSignal.deliverOpened(null, null);
        // The queue is read once after all four deliveries, so none of them may have started an
        // activity.
        assertNull(app.getNextStartedActivity());
    }
}
