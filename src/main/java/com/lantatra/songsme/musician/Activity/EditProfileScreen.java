/*
 * Lets a musician edit their stored profile and send it to the server. On creation the form is
 * filled from the shared Constants.USER_DETAIL record. The birthday field opens a date picker, and
 * tapping the photo starts the crop library, whose result arrives in onActivityResult and is kept
 * in profileImageFile. Submit runs editprofileapi, which checks the fields in order, shows a
 * blocking progress dialog and posts a multipart request. Its callback hides the dialog and closes
 * the screen when the server reports success.
 */
package com.lantatra.songsme.musician.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseActivity;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileScreen extends BaseActivity implements View.OnClickListener {
    ImageView edit_profile_image, submit;
    EditText first_name_edittext, lastname_edittext, email_edittext, phonenumber_edittext, aboutme_edittext, instrument;
    TextView birthday_editext;
    /**
     * Progress dialog that showMainDialog builds on first use and reuses for every later request.
     */
    Dialog dialog;
    Uri PATH;
    double latitude, longitude;
    String TAG = "EditProfile";
    /**
     * Cropped image from onActivityResult; it stays null until a crop decodes, which selects the
     * empty-part branch in editprofileapi.
     */
    File profileImageFile;
    /**
     * Holds the last picked birthday and starts at today's date; the picker opens on its value, so
     * reopening the dialog starts on the previous choice.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_screen);
        // findIds looks views up in the inflated layout, so it has to run after setContentView.
        findIds();
    }

    public void findIds() {
        first_name_edittext = this.findViewById(R.id.first_name_edittext);
        lastname_edittext = this.findViewById(R.id.lastname_edittext);
        birthday_editext = this.findViewById(R.id.birthday_editext);
        email_edittext = this.findViewById(R.id.email_edittext);
        phonenumber_edittext = this.findViewById(R.id.phonenumber_edittext);
        aboutme_edittext = this.findViewById(R.id.aboutme_edittext);
        edit_profile_image = this.findViewById(R.id.im1);
        instrument = this.findViewById(R.id.instrument_edittext);
        submit = this.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        edit_profile_image.setOnClickListener(this);

        // Each field is prefilled from the shared profile record, so whatever that record holds
        // when the screen opens is what the user edits and resubmits.
        first_name_edittext.setText(Constants.USER_DETAIL.getFirstname());
        lastname_edittext.setText(Constants.USER_DETAIL.getLastname());
        birthday_editext.setText(Constants.USER_DETAIL.getDob());
        phonenumber_edittext.setText(Constants.USER_DETAIL.getPhone_number());
        aboutme_edittext.setText(Constants.USER_DETAIL.getAbout());
        instrument.setText(Constants.USER_DETAIL.getInstrument());
        email_edittext.setText(Constants.USER_DETAIL.getEmail());
        Glide.with(EditProfileScreen.this).load(Constants.USER_DETAIL.getProfilepic()).into(edit_profile_image);

        // An empty picture URL falls back to the bundled avatar drawable; otherwise the stored URL
        // is loaded.
        if (Constants.USER_DETAIL.getProfilepic().isEmpty()) {
            Glide.with(EditProfileScreen.this).load(R.drawable.avtaar).into(edit_profile_image);
        } else {
            Glide.with(EditProfileScreen.this).load(Constants.USER_DETAIL.getProfilepic()).into(edit_profile_image);
        }


        // Writes the picked date into myCalendar, then shows it in the birthday field in
        // yyyy-MM-dd form.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                // DatePicker and Calendar.MONTH both count months from zero, so year 1990,
                // monthOfYear 0 and day 5 format as 1990-01-05; Locale.US keeps ASCII digits
                // whatever the device locale.
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                birthday_editext.setText(sdf.format(myCalendar.getTime()));
            }
        };
        birthday_editext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on myCalendar's date, which is today until a date has been
                // chosen.
                new DatePickerDialog(EditProfileScreen.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Validates the form, then uploads the profile. Checks run in order and only the first failing
     * one shows a toast, after which nothing is sent; an empty last name is reported even if the
     * email is also invalid.
     */
    public void editprofileapi() {
        if (TextUtils.isEmpty(first_name_edittext.getText().toString())) {
            Toast.makeText(EditProfileScreen.this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(lastname_edittext.getText().toString())) {
            Toast.makeText(EditProfileScreen.this, "Please Enter Last Name", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(birthday_editext.getText().toString())) {
            Toast.makeText(EditProfileScreen.this, "Please Enter Birth Date", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(email_edittext.getText().toString())) {
            Toast.makeText(EditProfileScreen.this, "Please Enter Email", Toast.LENGTH_SHORT).show();

        } else if (!Patterns.EMAIL_ADDRESS.matcher(email_edittext.getText().toString()).matches()) {
            Toast.makeText(EditProfileScreen.this, "Please Enter Valid Email", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phonenumber_edittext.getText().toString())) {
            Toast.makeText(EditProfileScreen.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(aboutme_edittext.getText().toString())) {
            Toast.makeText(EditProfileScreen.this, "Please Enter Something About Yourself", Toast.LENGTH_SHORT).show();
        } else if (edit_profile_image == null) {
            Toast.makeText(EditProfileScreen.this, "Please select image", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(instrument.getText().toString())) {
            Toast.makeText(EditProfileScreen.this, "Please Enter Instrument", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown before the request is queued and is hidden again in both
            // callback paths.
            showMainDialog();
            MultipartBody.Part body = null;
            if (profileImageFile == null) {
                // no image picked: send an empty part
                RequestBody requestFile =
                        RequestBody.create(
                                MediaType.parse("image/*"),
                                "");
                body = MultipartBody.Part.createFormData("profile_picture", "", requestFile);
            } else {
                // create RequestBody instance from file
                RequestBody requestFile =
                        RequestBody.create(
                                MediaType.parse("image/*"),
                                profileImageFile);
                body = MultipartBody.Part.createFormData("profile_picture", profileImageFile.getName(), requestFile);
            }


            // Each text value goes as its own text/plain part of the multipart request.
            RequestBody musician_id = RequestBody.create(MediaType.parse("text/plain"), Constants.USER_DETAIL.getmusician_id());
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"), email_edittext.getText().toString());
            RequestBody firstname = RequestBody.create(MediaType.parse("text/plain"), first_name_edittext.getText().toString());
            // The full-name part joins the first and last name with one space, so Ana and Lee give
            // Ana Lee.
            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), first_name_edittext.getText().toString() + " " + lastname_edittext.getText().toString());
            RequestBody lastname = RequestBody.create(MediaType.parse("text/plain"), lastname_edittext.getText().toString());
            RequestBody aboutme = RequestBody.create(MediaType.parse("text/plain"), aboutme_edittext.getText().toString());
            RequestBody dob = RequestBody.create(MediaType.parse("text/plain"), birthday_editext.getText().toString());
            RequestBody phone_number = RequestBody.create(MediaType.parse("text/plain"), phonenumber_edittext.getText().toString());
            RequestBody instrumentBody=RequestBody.create(MediaType.parse("text/plain"), instrument.getText().toString());
            // Coordinates are read from the app-wide location tracker at the moment of submitting.
            RequestBody latitudeBody=RequestBody.create(MediaType.parse("text/plain"), String.valueOf(MyApp.getInstance().getLocationTrack().getLatitude()));
            RequestBody longitudeBody=RequestBody.create(MediaType.parse("text/plain"), String.valueOf(MyApp.getInstance().getLocationTrack().getLongitude()));
            ApiClient.getClient().create(ApiInterface.class).updatemusicianprofile(
                    musician_id,firstname,lastname,aboutme,instrumentBody,dob,
                    phone_number, latitudeBody, longitudeBody, body,
                    name, email).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    hideMainDialog();
                    // Retrofit gives no body for a non-2xx reply, so then the dialog is gone and
                    // the screen stays open with no message.
                    if (response.body() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Only status true shows the server's response text and closes the screen;
                        // a false or missing status leaves the form open for another try.
                        if (jsonObject.optBoolean("status", false)) {
                            String message = jsonObject.optString("response");
                            Toast.makeText(EditProfileScreen.this, "" + message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Network or conversion failures hide the dialog and show the throwable's
                    // message.
                    hideMainDialog();
                    EditProfileScreen.this.showToastLong(t.getMessage());
                }
            });


        }

    }

    /**
     * requestPermissions on Activity exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        if (view == submit) {
            editprofileapi();
        } else if (view == edit_profile_image) {
            // When the crop library says camera permission must be asked for explicitly, this
            // click only requests it and does not open the picker.
            if (CropImage.isExplicitCameraPermissionRequired(EditProfileScreen.this)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
            } else {
                // Opens the crop library's picker with guidelines shown; its result comes back to
                // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(EditProfileScreen.this);
            }
        }
    }
    /**
     * Returns true when storage reads are allowed, either granted at runtime or, below API 23, at
     * install. Otherwise it starts a request with code 3 and returns false at once, because the
     * user's answer arrives later.
     */
    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted1");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked1");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop library's request code is handled; a cancelled crop matches neither branch
        // and keeps the current picture and file.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // profileImageFile is assigned only after the bitmap decodes. If decoding throws, the
                    // previous file, or none, is what gets uploaded.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    edit_profile_image.setImageBitmap(bitmap);
                    profileImageFile = new File(resultUri.getPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A failed crop shows the library's error message.
                Exception error = result.getError();
                showToastLong(error.getMessage());
            }


        }
    }
    /**
     * Builds the dialog once and reuses it. requestWindowFeature has to come before setContentView
     * because Android rejects window features once content is set; taps outside do not dismiss it.
     */
    public void showMainDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Skipping show while the activity is finishing keeps a window from being attached to a
        // closing activity.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so both callbacks can
     * call it without checks.
     */
    public void hideMainDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
