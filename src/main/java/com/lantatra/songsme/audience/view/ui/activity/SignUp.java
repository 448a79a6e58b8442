/*
 * Collects a musician's details, checks them in signupapi and sends them in one multipart request.
 * The values come from three sources. Some are typed into EditTexts. The date picker writes
 * birthday_editext as yyyy-MM-dd. Two activity results fill the rest: SelectAddress sets the
 * address text plus latitude, longitude, city, state and country, and the cropper sets
 * profileImageFile and the preview. The location fields start as "" and keep that until a result
 * arrives. Any reply body is toasted, and a true status closes the screen.
 */
package com.lantatra.songsme.audience.view.ui.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseActivity;
import com.lantatra.songsme.model.bean.SignupPojo;
import com.lantatra.songsme.musician.Activity.SelectAddress;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Musician sign-up, opened by the login screen's register button. The address comes from
 * SelectAddress and the photo from the cropper; one multipart request creates the account.
 */
public class SignUp extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for SelectAddress; the crop result is told apart by the library's own
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static final int ADDRESS_REQUEST_CODE = 101;

    ImageView profile_image;
    Button submit;
    EditText first_name_edittext, lastname_edittext, email_edittext, password_edittext, phonenumber_edittext, aboutme_edittext, instrument;
    TextView birthday_editext, address_edittext;
    /**
     * Stays null until a crop succeeds; signupapi then sends an empty image part instead.
     */
    File profileImageFile;
    /**
     * Filled only from the SelectAddress result. signupapi refuses to send without address text,
     * and that text is set by the same result, so these are filled by the time a request goes out,
     * or are "" for keys the map lacked.
     */
    String latitude = "", longitude = "", city = "", state = "", country = "";
    /**
     * The chosen date stays here between openings, so the picker reopens on the last pick, or on
     * today the first time; final lets the listeners below capture it.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        findIds();
    }

    public void findIds() {
        first_name_edittext = findViewById(R.id.first_name_edittext);
        lastname_edittext = findViewById(R.id.lastname_edittext);
        email_edittext = findViewById(R.id.email_edittext);
        password_edittext = findViewById(R.id.password_edittext);
        phonenumber_edittext = findViewById(R.id.phonenumber_edittext);
        aboutme_edittext = findViewById(R.id.aboutme_edittext);
        instrument = findViewById(R.id.instrument_edittext);
        birthday_editext = findViewById(R.id.birthday_editext);
        address_edittext = findViewById(R.id.address_edittext);
        profile_image = findViewById(R.id.im1);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        address_edittext.setOnClickListener(this);

        // The picker's month is zero-based, as Calendar.MONTH expects, so it is stored unchanged:
        // picking 5 March 1990 passes 2 and formats to "1990-03-05".
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps ASCII digits in the date text whatever the device language is.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                birthday_editext.setText(sdf.format(myCalendar.getTime()));
            }
        };
        // The birthday field is a clickable TextView, so its only text is what the picker writes
        // in yyyy-MM-dd form.
        birthday_editext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(SignUp.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Checks run in this order; the first failure shows one toast and nothing is sent.
     */
    public void signupapi() {
        // Only zero-length text counts as empty; a field holding just spaces passes these checks.
        if (TextUtils.isEmpty(first_name_edittext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(lastname_edittext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter Last Name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(email_edittext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter Email", Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email_edittext.getText().toString()).matches()) {
            Toast.makeText(SignUp.this, "Please Enter Valid Email", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password_edittext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phonenumber_edittext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(birthday_editext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter Birth Date", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(address_edittext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Select Address", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(aboutme_edittext.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter Something About Yourself", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(instrument.getText().toString())) {
            Toast.makeText(SignUp.this, "Please Enter Instrument", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown only after every check passes and is hidden in both callbacks.
            showMainDialog();
            MultipartBody.Part body;
            // The profile_picture part is always sent, so getSignup gets the same arguments either
            // way; without a file, its filename and content are both empty.
            if (profileImageFile == null) {
                // no image picked: send an empty part
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), "");
                body = MultipartBody.Part.createFormData("profile_picture", "", requestFile);
            } else {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), profileImageFile);
                body = MultipartBody.Part.createFormData("profile_picture", profileImageFile.getName(), requestFile);
            }

            // The order must match getSignup's parameters. The fixed "musician" value sets the
            // role, and every plain value goes through text() as a text/plain part.
            ApiClient.getClient().create(ApiInterface.class).getSignup(
                    text(email_edittext.getText().toString()),
                    text(password_edittext.getText().toString()),
                    text("musician"),
                    text(first_name_edittext.getText().toString()),
                    text(lastname_edittext.getText().toString()),
                    text(phonenumber_edittext.getText().toString()),
                    text(aboutme_edittext.getText().toString()),
                    text(birthday_editext.getText().toString()),
                    text(instrument.getText().toString()),
                    text(latitude),
                    text(longitude),
                    body,
                    text(city),
                    text(state),
                    text(country),
                    text(MyApp.userPreference.getplayer_id())).enqueue(new Callback<SignupPojo>() {
                @Override
                public void onResponse(Call<SignupPojo> call, Response<SignupPojo> response) {
                    hideMainDialog();
                    SignupPojo obj = response.body();
                    if (obj == null) {
                        return;
                    }
                    Toast.makeText(SignUp.this, "" + obj.getResponse(), Toast.LENGTH_SHORT).show();
                    // Boolean.TRUE.equals treats a null status as failure without unboxing it.
                    if (Boolean.TRUE.equals(obj.getStatus())) {
                        // After success the form closes; a failure leaves the entered values in
                        // place for another try.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<SignupPojo> call, Throwable t) {
                    hideMainDialog();
                    Toast.makeText(SignUp.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Wraps each value as a text/plain part. A null, such as a missing player id, becomes "", so
     * the part is still present.
     */
    private RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    /**
     * Activity.requestPermissions exists from API 23, hence the annotation on this handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        if (view == submit) {
            signupapi();
        } else if (view == address_edittext) {
            startActivityForResult(new Intent(this, SelectAddress.class), ADDRESS_REQUEST_CODE);
        } else if (view == profile_image) {
            // When the cropper reports the camera permission as needed, this tap only requests it;
            // the picker opens on a later tap once it is granted.
            if (CropImage.isExplicitCameraPermissionRequired(SignUp.this)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
            } else {
                // The cropper shows a grid while cropping and returns through onActivityResult
                // with its own request code.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(SignUp.this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_REQUEST_CODE) {
            // A cancelled pick or missing data leaves any earlier address values as they were.
            if (resultCode == RESULT_OK && data != null) {
                // SelectAddress returns a list holding one map of the geocoded address.
                ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("address");
                if (result != null && !result.isEmpty()) {
                    HashMap<String, String> address = result.get(0);
                    // valueOf turns any missing key into "", so absent keys are sent as empty
                    // strings.
                    latitude = valueOf(address.get("latitude"));
                    longitude = valueOf(address.get("longitude"));
                    city = valueOf(address.get("city"));
                    state = valueOf(address.get("state"));
                    country = valueOf(address.get("country"));
                    address_edittext.setText(valueOf(address.get("address")));
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // The bitmap is used only for the preview; the upload uses a File built from
                    // the uri's path. If loading throws, profileImageFile keeps its previous
                    // value.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    profile_image.setImageBitmap(bitmap);
                    profileImageFile = new File(resultUri.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null-to-empty helper for the address map lookups.
     */
    private String valueOf(String value) {
        return value == null ? "" : value;
    }
}
