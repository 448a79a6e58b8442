/*
 * Drives the launcher and the musician login screen under Robolectric against the inherited
 * backend store. Each test seeds users or a stored login, clicks real views, then checks started
 * activities, toasts, dialogs, stored preferences and the store's own records. The private helpers
 * fill the login form, the recovery dialog, the four code boxes and the new-password dialog. Each
 * helper clears the shadow toast or dialog record before clicking, so what is read afterward
 * belongs only to that click. Started activities come from a queue that each read consumes, so the
 * assertions must follow the order in which activities were started.
 */
package com.lantatra.songsme;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.audience.view.ui.activity.GetStartedActivity;
import com.lantatra.songsme.audience.view.ui.activity.LoginMusicianActivity;
import com.lantatra.songsme.musician.MusicianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestCase {

    // the launcher sends a stored login to its home screen, else offers Musician and Audience;
    // it asks for the location permissions and starts the tracker once they are granted
    @Test
    public void launcherOpensHomeOfStoredLoginElseOffersBothChoices() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's MAIN/LAUNCHER intent is passed to every build, so the launcher sees the
        // same intent a phone would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The second argument is the audience flag: false here leads to MusicianActivity, and true
        // below leads to AudienceActivity.
        storeLogin("7", false);
        GetStartedActivity musician = Robolectric.buildActivity(GetStartedActivity.class, launch).setup().get();
        assertEquals(MusicianActivity.class.getName(), nextStarted(musician));
        // isFinishing is already true once finish() has been called, before the activity is
        // destroyed.
        assertTrue(musician.isFinishing());
        storeLogin("8", true);
        assertEquals(AudienceActivity.class.getName(), nextStarted(Robolectric.buildActivity(GetStartedActivity.class, launch).setup().get()));
        MyApp.userPreference.clearPreference();
        // The two launches above left their starts queued on the application, and per-activity
        // reads draw from that shared queue. Clearing it leaves only the third launcher's starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GetStartedActivity start = Robolectric.buildActivity(GetStartedActivity.class, launch).setup().get();
        // Robolectric records a permission request as a started intent with this action. It is the
        // only entry: the null read next shows that, with no login, the launcher forwards nowhere.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(start).getNextStartedActivity().getAction());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Each click starts one activity, and nextStarted pops it, so every click is followed by
        // exactly one read.
        start.findViewById(R.id.musician_button).performClick();
        assertEquals(LoginMusicianActivity.class.getName(), nextStarted(start));
        start.findViewById(R.id.audience_button).performClick();
        assertEquals(SignInActivity.class.getName(), nextStarted(start));
        // without the location permissions the launcher asks for both; once granted, the tracker gets fixes
        PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertArrayEquals(location, asked.requestedPermissions);
        // Robolectric delivers no permission result on its own. The test grants both permissions
        // in the shadow application, then calls the callback itself with the activity's own
        // request code and two GRANTED results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        start.onRequestPermissionsResult(asked.requestCode, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // simulateLocation hands the location to the registered listeners through the main looper;
        // idling runs them before the tracker is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.85, MyApp.getInstance().getLocationTrack().getLatitude(), 1e-6);
    }

    // a bad password shows the server's message; the right one stores the login and opens MusicianActivity
    @Test
    public void musicianLoginStoresUserAndOpensHome() {
        // The arguments are email, password, role, first name, last name, latitude and longitude.
        // A position of 0,0 plays no part in logging in.
        Store.User ann = store.addUser("ann@songs.me", "secret", "musician", "Ann", "Lee", 0, 0);
        LoginMusicianActivity login = Robolectric.buildActivity(LoginMusicianActivity.class).setup().get();
        login(login, "ann@songs.me", "wrong");
        // The reply arrives asynchronously, so the test waits for the toast. The server's message
        // is shown unchanged, and nothing is stored.
        assertEquals("Invalid email or password", waitForToast());
        assertFalse(MyApp.userPreference.isLogin());
        // The padded email still logs in, so the screen trims the email before sending it.
        login(login, " ann@songs.me ", "secret");
        // Peeking leaves the start queued, so nextStarted can still pop it below.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MusicianActivity.class.getName(), nextStarted(login));
        // The toast is already up once the start is queued, so it is read directly without
        // waiting.
        assertEquals("Login successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(ann.id, MyApp.userPreference.getUserId());
        assertTrue(MyApp.userPreference.isLogin());
        assertFalse(MyApp.userPreference.isAudience());
    }

    // the email pattern and the trimmed, non-empty password are checked before any request
    @Test
    public void loginRejectsBadEmailAndEmptyPassword() {
        LoginMusicianActivity login = Robolectric.buildActivity(LoginMusicianActivity.class).setup().get();
        // A value with no '@' fails the email pattern. The check runs before any request, so the
        // toast is read right after the click.
        login(login, "ann.songs.me", "secret");
        assertEquals("Enter valid email.", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) login.findViewById(R.id.email_edittext)).getError());
        login(login, "", "secret");
        assertEquals("Enter valid email.", ShadowToast.getTextOfLatestToast());
        // Three spaces trim to an empty password.
        login(login, "ann@songs.me", "   ");
        assertEquals("Enter valid password.", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) login.findViewById(R.id.pass_edittext)).getError());
        // No dialog of any kind appeared in this test, so none of the three clicks reached a
        // loading dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // recovery email, the 4-digit code from the store, a new password; the new password logs in
    @Test
    public void forgotPasswordResetsAndNewPasswordLogsIn() {
        Store.User ann = store.addUser("ann@songs.me", "old", "musician", "Ann", "Lee", 0, 0);
        LoginMusicianActivity login = Robolectric.buildActivity(LoginMusicianActivity.class).setup().get();
        Dialog verify = recover(login, "ann@songs.me");
        assertEquals("A verification code has been sent to your email", waitForToast());
        // The store records each code it issues; index 0 is the only code this test caused.
        Dialog newPassword = verify(verify, store.resetCodes.get(0).code);
        // The earlier "code sent" toast is cleared, so waitForToast cannot return it again.
        ShadowToast.reset();
        submitPassword(newPassword, "fresh1", "fresh1");
        // The reply text is matched character for character, including its leading space.
        assertEquals(" truePassword reset successfully", waitForToast());
        // The store keeps the password as a plain field, so the reset is visible directly on the
        // user.
        assertEquals("fresh1", ann.password);
        login(login, "ann@songs.me", "fresh1");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MusicianActivity.class.getName(), nextStarted(login));
    }

    // empty email, a missing code digit, unmatched passwords, and a code the server never sent
    @Test
    public void forgotPasswordChecksFieldsAndRejectsWrongCode() {
        Store.User ann = store.addUser("ann@songs.me", "old", "musician", "Ann", "Lee", 0, 0);
        LoginMusicianActivity login = Robolectric.buildActivity(LoginMusicianActivity.class).setup().get();
        // With an empty email no new dialog opens, so recover returns null and the toast comes
        // from the local check.
        assertNull(recover(login, ""));
        assertEquals("Please Enter Email Id", ShadowToast.getTextOfLatestToast());
        // An unknown email still opens the code dialog; the next steps do not wait for the
        // server's reply.
        Dialog verify = recover(login, "nobody@songs.me");
        // "123" leaves the fourth box blank, so the code dialog stays on top and is returned
        // itself.
        assertEquals(verify, verify(verify, "123"));
        assertEquals("Please Enter Last Number Of Your OTP", ShadowToast.getTextOfLatestToast());
        // Any four digits pass the local check and open the password dialog. The code reaches the
        // server only when the password is submitted.
        Dialog newPassword = verify(verify, "1234");
        submitPassword(newPassword, "fresh1", "fresh2");
        // The mismatch is caught before any request is sent.
        assertEquals("Password Not Matched", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submitPassword(newPassword, "fresh1", "fresh1");
        assertEquals(" falseInvalid verification code", waitForToast());
        // The rejected reset leaves the stored password as it was.
        assertEquals("old", ann.password);
    }

    /**
     * Pops the oldest unread start. It throws NullPointerException when nothing is queued.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void login(Activity login, String email, String password) {
        // Clearing the toast first means the caller reads only toasts raised by this click.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.pass_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private static Dialog recover(Activity login, String email) {
        // With the dialog record cleared, the latest dialog right after the click is the recovery
        // dialog.
        ShadowDialog.reset();
        login.findViewById(R.id.forgot_password).performClick();
        Dialog recovery = ShadowDialog.getLatestDialog();
        ((EditText) recovery.findViewById(R.id.edittext_email)).setText(email);
        recovery.findViewById(R.id.recover_button).performClick();
        Dialog top = ShadowDialog.getLatestDialog();
        // A null result means the recover click opened nothing new, as with an empty email.
        return top == recovery ? null : top;
    }

    private static Dialog verify(Dialog verify, String code) {
        int[] boxes = {R.id.firstnumber, R.id.secondnumber, R.id.thirdnumber, R.id.fourthumber};
        // Puts one character in each box: "123" gives "1", "2", "3" and an empty fourth box, and
        // any character past the fourth is dropped.
        for (int i = 0; i < 4; i++) ((EditText) verify.findViewById(boxes[i])).setText(i < code.length() ? code.substring(i, i + 1) : "");
        verify.findViewById(R.id.verifynow_button).performClick();
        // This is the code dialog itself when the code was refused locally, otherwise the
        // new-password dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void submitPassword(Dialog dialog, String password, String confirm) {
        ((EditText) dialog.findViewById(R.id.enter_new_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.confirm_newPassword)).setText(confirm);
        dialog.findViewById(R.id.submit_button).performClick();
    }
}
