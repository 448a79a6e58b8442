/*
 * Drives musician sign-up end to end under Robolectric, then checks the user saved in the shared
 * store. The test moves from the login screen to sign-up, the address picker and the image
 * cropper. At each step it reads the Intent the screen started, builds the next activity from it,
 * and feeds that activity's result back with receiveResult. Places are registered with
 * TestGeocoder before any screen that shows an address is built, and the assertions expect those
 * entries' street lines, cities and coordinates. Other tests cover the form's validation toasts,
 * the duplicate-email refusal, and the address picker's lookups, marker drags and cancel path.
 */
package com.lantatra.songsme;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lantatra.songsme.audience.view.ui.activity.LoginMusicianActivity;
import com.lantatra.songsme.audience.view.ui.activity.SignUp;
import com.lantatra.songsme.musician.Activity.SelectAddress;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTestCase {

    // register from the login screen, birthday picker, address from SelectAddress, photo through the cropper
    @Test
    public void signUpStoresMusicianWithAddressAndPicture() throws Exception {
        // Registered before SelectAddress is built, because the address field is later expected to
        // read this street line and the saved user this city and latitude.
        TestGeocoder.addPlace("12 Main St", "Springfield", "IL", "USA", 39.78, -89.65);
        LoginMusicianActivity login = Robolectric.buildActivity(LoginMusicianActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // SignUp is built from the Intent that the register click started rather than a fresh one,
        // so it receives whatever that Intent carries.
        SignUp signUp = Robolectric.buildActivity(SignUp.class, shadowOf(login).getNextStartedActivity()).setup().get();
        fill(signUp, "ann@songs.me");
        signUp.findViewById(R.id.birthday_editext).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 means May, which is why the stored birthday is
        // later expected as "1990-05-12".
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        signUp.findViewById(R.id.address_edittext).performClick();
        // toMap is kept because receiveResult later has to pair the address result with this same
        // request Intent.
        Intent toMap = shadowOf(signUp).getNextStartedActivity();
        SelectAddress map = Robolectric.buildActivity(SelectAddress.class, toMap).setup().get();
        // Idling the main looper runs the work SelectAddress posted while starting, before confirm
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.btnConfirm).performClick();
        // Hands SelectAddress's result code and Intent back to SignUp the way a real return would,
        // after which the address field shows the registered street.
        shadowOf(signUp).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("12 Main St", text(signUp, R.id.address_edittext));
        // The permission is granted before the picture click, which is then expected to start the
        // cropping activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signUp.findViewById(R.id.im1).performClick();
        Intent toCrop = shadowOf(signUp).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        // An 8x6 PNG is written to the cache directory so that the crop result points at a real,
        // non-empty file; the last assertion depends on the stored picture having bytes.
        File png = new File(signUp.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper starts its own picker; answering it with the PNG's file Uri plays the part
        // of the user choosing that image.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(signUp).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        signUp.findViewById(R.id.submit).performClick();
        // Submission replies asynchronously, so the test waits for the activity to finish before
        // reading the toast and the store.
        waitUntil(signUp::isFinishing);
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        // No user is added beforehand in this test, so the new registration is the first entry.
        Store.User ann = store.users.get(0);
        assertEquals("ann@songs.me", ann.email);
        assertEquals("musician", ann.role);
        assertEquals("1990-05-12", ann.birthday);
        assertEquals("Springfield", ann.city);
        assertEquals(39.78, ann.latitude, 1e-6);
        assertTrue(store.pictures.get(ann.picture).bytes.length > 0);
    }

    // empty and invalid fields stop the request; the server's refusal keeps the form open
    @Test
    public void signUpChecksFieldsAndShowsServerRefusal() {
        // This seeds the same email that is submitted last, so that final submission is expected
        // to be refused as a duplicate.
        store.addUser("ann@songs.me", "pw", "musician", "Ann", "Lee", 0, 0);
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        // With every field empty, the first problem reported is the first name.
        signUp.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter First Name", ShadowToast.getTextOfLatestToast());
        // "ann.songs.me" has no @, so the email check fails even with every other field filled;
        // birthday and address are set as plain text instead of through their pickers.
        fill(signUp, "ann.songs.me");
        ((TextView) signUp.findViewById(R.id.birthday_editext)).setText("1990-05-12");
        ((TextView) signUp.findViewById(R.id.address_edittext)).setText("12 Main St");
        signUp.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Valid Email", ShadowToast.getTextOfLatestToast());
        fill(signUp, "ann@songs.me");
        ((TextView) signUp.findViewById(R.id.address_edittext)).setText("");
        signUp.findViewById(R.id.submit).performClick();
        assertEquals("Please Select Address", ShadowToast.getTextOfLatestToast());
        // No dialog has appeared at all, so none of the three rejected submissions got as far as
        // showing one.
        assertNull(ShadowDialog.getLatestDialog());
        ((TextView) signUp.findViewById(R.id.address_edittext)).setText("12 Main St");
        // The reset makes sure that the toast waitForToast returns comes from this submission and
        // not from the earlier address check.
        ShadowToast.reset();
        signUp.findViewById(R.id.submit).performClick();
        assertEquals("Email already exists", waitForToast());
        assertFalse(signUp.isFinishing());
        // The refused request adds nothing, so the store still holds only the seeded user.
        assertEquals(1, store.users.size());
    }

    // the tracker's position is geocoded and shown; a marker drag re-geocodes; confirm returns "address"
    @Test
    @SuppressWarnings("unchecked")
    public void selectAddressGeocodesPositionAndMarkerDrag() {
        // Each position used below lies a hundredth of a degree from one of these places, and the
        // assertions expect that place's street.
        TestGeocoder.addPlace("1 Ocean Ave", "Los Angeles", "CA", "USA", 34.0, -118.0);
        TestGeocoder.addPlace("5 Broadway", "New York", "NY", "USA", 40.7, -74.0);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a fix simulated before SelectAddress is built, so that a
        // position is already present when the screen starts.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.01);
        fix.setLongitude(-118.01);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        SelectAddress select = Robolectric.buildActivity(SelectAddress.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Ocean Ave", text(select, R.id.place_autocomplete));
        GoogleMap map = ((SupportMapFragment) select.getSupportFragmentManager().findFragmentById(R.id.maps)).getMap();
        // Dragging the first marker to a new position is expected to replace the shown street with
        // the place registered near it.
        map.dragMarker(map.getMarkers().get(0), new LatLng(40.71, -74.01));
        assertEquals("5 Broadway", text(select, R.id.place_autocomplete));
        select.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The "address" extra is an ArrayList of string maps, and only its first entry is checked.
        HashMap<String, String> address = ((ArrayList<HashMap<String, String>>) shadowOf(select).getResultIntent().getSerializableExtra("address")).get(0);
        assertEquals("5 Broadway", address.get("address"));
        assertEquals("New York", address.get("city"));
        // This is the registered place's 40.7, not the dragged marker's 40.71, so the coordinates
        // come from the looked-up address.
        assertEquals("40.7", address.get("latitude"));
        assertTrue(select.isFinishing());
    }

    // with no geocoded address, or one without address lines (at start or after a drag), confirm says so and cancels
    @Test
    public void selectAddressWithoutPlaceCancels() {
        // Nothing is registered and no position is passed, so there is no address and confirm has
        // to cancel.
        SelectAddress select = Robolectric.buildActivity(SelectAddress.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        select.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Enter Address", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
        // An Address with coordinates but no address lines, added directly to the places list.
        Address bare = new Address(Locale.US);
        bare.setLatitude(34.0);
        bare.setLongitude(-118.0);
        TestGeocoder.places.add(bare);
        TestGeocoder.addPlace("5 Broadway", "New York", "NY", "USA", 40.7, -74.0);
        // The starting position is passed as string extras and matches the bare place exactly.
        select = Robolectric.buildActivity(SelectAddress.class, new Intent().putExtra("latitude", "34.0").putExtra("longitude", "-118.0")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ((SupportMapFragment) select.getSupportFragmentManager().findFragmentById(R.id.maps)).getMap();
        map.dragMarker(map.getMarkers().get(0), new LatLng(40.71, -74.01));
        assertEquals("5 Broadway", text(select, R.id.place_autocomplete));
        // Dragging back to the bare place shows that a later position without lines overrides the
        // earlier good one, so confirm cancels again.
        map.dragMarker(map.getMarkers().get(0), new LatLng(34.01, -118.01));
        ShadowToast.reset();
        select.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Enter Address", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }

    /**
     * Sets seven fields from two parallel arrays; only the email varies, so the same helper builds
     * both valid and invalid forms. Birthday and address are left to the caller.
     */
    private static void fill(Activity signUp, String email) {
        int[] ids = {R.id.first_name_edittext, R.id.lastname_edittext, R.id.email_edittext, R.id.password_edittext,
                R.id.phonenumber_edittext, R.id.aboutme_edittext, R.id.instrument_edittext};
        String[] values = {"Ann", "Lee", email, "secret", "5551234", "Jazz singer", "Voice"};
        for (int i = 0; i < ids.length; i++) ((TextView) signUp.findViewById(ids[i])).setText(values[i]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
