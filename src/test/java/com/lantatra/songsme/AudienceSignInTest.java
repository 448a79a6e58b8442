/*
 * Drives the audience sign-in flow end to end under Robolectric, with a test server behind it.
 * signIn builds the start screen and taps Audience, checks that a SignInActivity was asked for,
 * and then fills in or backs out of that screen. It passes that screen's result back to the start
 * screen by hand. assertLandsInAudience then checks the next activity and the saved user
 * preferences. The single test calls these helpers four times against one store: a refused
 * attempt, a first sign-in that registers, a repeat that logs in, and a broken login route.
 */
package com.lantatra.songsme;

import android.Manifest;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.audience.view.ui.activity.GetStartedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudienceSignInTest extends AppTestCase {

    /** Taps Audience on the start screen and answers the sign-in screen (null email: backs out). */
    static GetStartedActivity signIn(String email, String name) {
        // Both location permissions are granted before the start screen is built; the registered
        // user checked later has its city and country filled from the place the test adds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GetStartedActivity start = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        start.findViewById(R.id.audience_button).performClick();
        // getNextStartedActivity removes the intent from the queue; the same intent object is
        // reused below as the request key when the result is delivered.
        Intent asked = shadowOf(start).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), asked.getComponent().getClassName());
        SignInActivity chooser = Robolectric.buildActivity(SignInActivity.class, asked).setup().get();
        if (email != null) {
            chooser.getEmailField().setText(email);
            chooser.getNameField().setText(name);
            chooser.getSignInButton().performClick();
        } else {
            // With no email the chooser is left by Back, which the test expects to produce the
            // "Google sign-in failed" toast.
            chooser.onBackPressed();
        }
        // The two activities are built separately, so the chooser's result code and intent are
        // handed to the start screen by hand, matched to the original request intent.
        shadowOf(start).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return start;
    }

    static void assertLandsInAudience(GetStartedActivity start, String userId) {
        // peek leaves the intent queued, so the get on the next line still finds it.
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(AudienceActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(asList(userId, true, true), asList(MyApp.userPreference.getUserId(), MyApp.userPreference.isAudience(), MyApp.userPreference.isLogin()));
    }

    // a backed-out sign-in is refused, a new Google account is registered, a known one logs in
    @Test
    public void audienceSignInRegistersNewAccountsAndLogsKnownOnesIn() {
        // The only place the geocoder knows; the new account's "Springfield" and "USA" below come
        // from it.
        TestGeocoder.addPlace("Main Street", "Springfield", "IL", "USA", 0, 0);
        GetStartedActivity start = signIn(null, null);
        assertEquals("Google sign-in failed", waitForToast());
        // A refused sign-in starts no activity.
        assertNull(shadowOf(start).getNextStartedActivity());

        // Toasts are cleared so the toast checks that follow see only this attempt's message.
        ShadowToast.reset();
        start = signIn("ann@example.com", "Ann Lee");
        // Waits for both the stored user and a toast, since the registration and its message
        // arrive asynchronously.
        waitUntil(() -> store.users.size() == 1 && ShadowToast.getLatestToast() != null);
        Store.User ann = store.users.get(0);
        // The chooser's name "Ann Lee" is expected to be split into first name "Ann" and last name
        // "Lee".
        assertEquals(asList("audience", "ann@example.com", "Ann", "Lee", "Springfield", "USA"),
                asList(ann.role, ann.email, ann.firstname, ann.lastname, ann.city, ann.country));
        assertFalse(ann.googleId.isEmpty());
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertLandsInAudience(start, ann.id);
        assertTrue(start.isFinishing());

        // Login flag and user id are cleared, so the next sign-in must restore both, to the same
        // id, from the server.
        MyApp.userPreference.setLogin(false);
        MyApp.userPreference.setUserId("");
        ShadowToast.reset();
        start = signIn("ann@example.com", "Ann Lee");
        assertLandsInAudience(start, ann.id);
        assertEquals("Login successfully", ShadowToast.getTextOfLatestToast());
        // The known email logs in; the store still holds one user.
        assertEquals(1, store.users.size());

        // an error reply to the login is reported, and no second account is registered
        MyApp.userPreference.setLogin(false);
        ShadowToast.reset();
        // From here the google-login route returns an error reply, whose toast the test expects to
        // mention 500.
        server.breakRoute("api/google-login");
        signIn("ann@example.com", "Ann Lee");
        assertTrue(waitForToast().contains("500"));
        assertEquals(1, store.users.size());
    }
}
