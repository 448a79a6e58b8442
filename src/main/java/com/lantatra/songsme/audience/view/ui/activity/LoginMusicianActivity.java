/*
 * Signs a musician in by email and password, and runs a three-step password recovery built from
 * stacked dialogs. Tapping the login image runs validate, which stores the trimmed inputs in
 * fields. getLogin then sends those fields with the stored player id. A successful reply writes
 * the user id, role and profile flag to the shared preferences and opens MusicianActivity as a
 * fresh task. The forgot-password link opens an email dialog, then an OTP dialog, then a
 * new-password dialog, and each can be closed only through its cancel icon. showMainDialog and
 * hideMainDialog wrap the login and recovery-email calls with one reused progress dialog.
 */
package com.lantatra.songsme.audience.view.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseActivity;
import com.lantatra.songsme.model.bean.Pojo;
import com.lantatra.songsme.model.db.UserPreference;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so onClick tells the three tappable views apart by comparing
 * references.
 */
public class LoginMusicianActivity extends BaseActivity implements View.OnClickListener {

    EditText emailedittext,passedittext;
    /**
     * Filled by validate and read by getLogin, so getLogin sends whatever the last successful
     * validate call stored.
     */
    String email_str,password_str;
    TextView forgotpassword;
    ImageView loginbutton;
    ImageView register;
    /**
     * Assigned only when the forgot-password link is tapped; the recovery and reset callbacks read
     * it, while getLogin builds its own local instance.
     */
    ApiInterface apiInterface;
    /**
     * Created in onCreate and used only to read the player id sent with the login request; login
     * results are written through MyApp.userPreference instead.
     */
    UserPreference pref;
    /**
     * Progress dialog built lazily by showMainDialog and reused for every later call. The
     * forgot-password branch declares a local dialog of the same name for the recovery screen, and
     * that local one never touches this field.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        pref = new UserPreference(this);

        emailedittext=findViewById(R.id.email_edittext);
        passedittext=findViewById(R.id.pass_edittext);
        forgotpassword=findViewById(R.id.forgot_password);
        loginbutton=findViewById(R.id.login_button);
        register=findViewById(R.id.register);

        // All three views route to onClick in this class.
        forgotpassword.setOnClickListener(this);
        loginbutton.setOnClickListener(this);
        register.setOnClickListener(this);

    }
    boolean validate(){

        // Stored in fields rather than locals because getLogin reads them after this returns true.
        email_str=emailedittext.getText().toString().trim();
        password_str=passedittext.getText().toString().trim();

        if (!Patterns.EMAIL_ADDRESS.matcher(email_str).matches()) {
            Toast.makeText(getApplicationContext(), "Enter valid email.", Toast.LENGTH_SHORT).show();
            emailedittext.setError("Enter valid email.");
            return false;
        } else if (password_str.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter valid password.", Toast.LENGTH_SHORT).show();
            passedittext.setError("Enter valid password.");
            return false;
        } else {
            return true;
        }
    }
    @Override
    public void onClick(View view) {
        if (view == forgotpassword) {
            apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Final so the nested listeners can dismiss it; inside this branch it hides the
            // progress-dialog field.
            final Dialog dialog = new Dialog(LoginMusicianActivity.this);
            dialog.setContentView(R.layout.activity_forgot_password_recovery);

            Button recoverbutton = dialog.findViewById(R.id.recover_button);
            ImageView cancelbutton = dialog.findViewById(R.id.cancel_button);
            cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            // Hides the login email field; only this dialog's box feeds the recovery request.
            final EditText emailedittext = dialog.findViewById(R.id.edittext_email);

            recoverbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the exact empty string is rejected, so an input made of spaces is sent
                    // as it is.
                    if (emailedittext.getText().toString().equals("")) {
                        Toast.makeText(LoginMusicianActivity.this, "Please Enter Email Id", Toast.LENGTH_SHORT).show();
                    }else {
                        // This shows the progress dialog held in the field, not the recovery
                        // dialog captured above.
                        showMainDialog();
                        apiInterface.ForgotPassword(emailedittext.getText().toString()).enqueue(new Callback<Pojo>() {
                            @Override
                            public void onResponse(@NotNull Call<Pojo> call, @NotNull Response<Pojo> response) {
                                Pojo obj = response.body();
                                hideMainDialog();
                                // Boolean.TRUE.equals also handles a null status, so a missing or
                                // false status shows nothing at all.
                                if (obj != null && Boolean.TRUE.equals(obj.getStatus())) {

                                    Toast.makeText(LoginMusicianActivity.this,obj.getResponse().toString(),Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onFailure(Call<Pojo> call, Throwable t) {
                                hideMainDialog();
                                Toast.makeText(LoginMusicianActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Built and shown right after the request is queued, so the OTP screen
                        // appears before the server replies and whatever the reply turns out to
                        // be.
                        final Dialog verificationDialog = new Dialog(LoginMusicianActivity.this);
                        verificationDialog.setContentView(R.layout.activity_dialog__forgot_password__verification);

                        final EditText edt1 = verificationDialog.findViewById(R.id.firstnumber);
                        final EditText edt2 = verificationDialog.findViewById(R.id.secondnumber);
                        final EditText edt3 = verificationDialog.findViewById(R.id.thirdnumber);
                        final EditText edt4 = verificationDialog.findViewById(R.id.fourthumber);
                        // Each OTP box hands focus to the next one when its first digit is typed
                        edt1.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // beforeTextChanged sees the box before the edit. An empty box
                                // means the incoming text is its first character, so focus moves
                                // on; further typing into a filled box keeps focus there.
                                if (edt1.getText().length() == 0) {
                                    edt2.requestFocus();
                                }
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        edt2.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                if (edt2.getText().length() == 0) {
                                    edt3.requestFocus();
                                }

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });

                        // Third box forwards to the fourth, which has no watcher, so entry ends
                        // there.
                        edt3.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                if (edt3.getText().length() == 0) {
                                    edt4.requestFocus();
                                }

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });

                        ImageView cancelbutton = verificationDialog.findViewById(R.id.cancel_button);
                        cancelbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Every recovery dialog is non-cancelable, so this icon is the
                                // only exit; it closes both the email dialog and this one.
                                dialog.dismiss();
                                verificationDialog.dismiss();
                            }
                        });
                        final Button verifynow_button = verificationDialog.findViewById(R.id.verifynow_button);
                        verifynow_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Boxes are checked in order and only the first empty one is
                                // reported. The new-password dialog opens only when all four hold
                                // text, with no check on length or digits beyond that.
                                if (edt1.getText().toString().equals("")){
                                    Toast.makeText(LoginMusicianActivity.this, "Please Enter First Number Of Your OTP", Toast.LENGTH_SHORT).show();
                                }
                                else if(edt2.getText().toString().equals("")){
                                    Toast.makeText(LoginMusicianActivity.this, "Please Enter Second Number Of Your OTP", Toast.LENGTH_SHORT).show();
                                }
                                else if (edt3.getText().toString().equals("")){
                                    Toast.makeText(LoginMusicianActivity.this, "Please Enter Third Number Of Your OTP", Toast.LENGTH_SHORT).show();
                                }
                                else if (edt4.getText().toString().equals("")){
                                    Toast.makeText(LoginMusicianActivity.this, "Please Enter Last Number Of Your OTP", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    final Dialog dailog_newpassword = new Dialog(LoginMusicianActivity.this);
                                    dailog_newpassword.setContentView(R.layout.activity_dailog_new_password);

                                    final EditText enternewpass = dailog_newpassword.findViewById(R.id.enter_new_password);
                                    final EditText confirmnewpass = dailog_newpassword.findViewById(R.id.confirm_newPassword);
                                    Button submitbutton = dailog_newpassword.findViewById(R.id.submit_button);

                                    ImageView cancelbutton = dailog_newpassword.findViewById(R.id.cancel_button);
                                    cancelbutton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Closes all three stacked dialogs at once so none is
                                            // left open behind the others.
                                            dialog.dismiss();
                                            verificationDialog.dismiss();
                                            dailog_newpassword.dismiss();

                                        }
                                    });
                                    // Captured once when Verify is pressed: boxes holding 1, 2, 3
                                    // and 4 give "1234". Later edits to the boxes don't change the
                                    // code that is sent.
                                    final String verificationCode = edt1.getText().toString() + edt2.getText().toString() + edt3.getText().toString() + edt4.getText().toString();
                                    submitbutton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Both fields must be non-empty and equal before the
                                            // reset request is sent.
                                            if(enternewpass.getText().toString().equals("")){
                                                Toast.makeText(LoginMusicianActivity.this, "Please Enter New Password", Toast.LENGTH_SHORT).show();
                                            }
                                            else if (confirmnewpass.getText().toString().equals("")){
                                                Toast.makeText(LoginMusicianActivity.this, "Please Confirm Password", Toast.LENGTH_SHORT).show();

                                            }
                                            else if(!confirmnewpass.getText().toString().equals(enternewpass.getText().toString())){
                                                Toast.makeText(LoginMusicianActivity.this, "Password Not Matched", Toast.LENGTH_SHORT).show();
                                            }
                                            else {
                                                // The confirmed password is sent with the OTP, and
                                                // no progress dialog is shown for this call.
                                                apiInterface.ResetPassword(verificationCode,confirmnewpass.getText().toString()).enqueue(new Callback<Pojo>() {
                                                    @Override
                                                    public void onResponse(@NotNull Call<Pojo> call, @NotNull Response<Pojo> response) {
                                                        Pojo obj = response.body();
                                                        if (obj != null) {
                                                            Boolean status = obj.getStatus();
                                                            String message = obj.getResponse();

                                                            // Status and message are joined without a separator,
                                                            // so a reply of true and "Done" shows " trueDone".
                                                            Toast.makeText(LoginMusicianActivity.this, " "+status+message, Toast.LENGTH_SHORT).show();
                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(Call<Pojo> call, Throwable t) {
                                                        Toast.makeText(LoginMusicianActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }
                                        }
                                    });


                                    dailog_newpassword.show();
                                    dailog_newpassword.setCanceledOnTouchOutside(false);
                                    dailog_newpassword.setCancelable(false);
                                }
                            }
                        });


                        verificationDialog.show();
                        verificationDialog.setCanceledOnTouchOutside(false);
                        verificationDialog.setCancelable(false);
                    }
                }
            });
            // Shown after all listeners are attached. setCancelable(false) keeps the back key and
            // outside taps from closing it, leaving the cancel icon as the way out.
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        }

        else if (view == loginbutton) {
            // getLogin runs only after validate has stored the inputs it sends.
            if (validate()) {
                getLogin();
            }
        }

        else if (view == register) {
            // Opens sign-up on top of this activity, leaving login on the back stack.
            startActivity(new Intent(this, SignUp.class));
        }

    }

    /**
     * Sends the stored email, password and player id, and on success switches the app into the
     * musician session.
     */
    void getLogin() {
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("email", email_str);
            jsonObject.put("password", password_str);
        } catch (Exception e) {

        }

        // The third argument comes from this activity's own UserPreference, read when the call is
        // made.
        apiInterface.getLogin(email_str, password_str, pref.getplayer_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                try {
                    if (response.body() != null) {
                        // The Gson tree is turned back into text and parsed with org.json so the
                        // opt accessors can be used.
                        JSONObject responseJson = new JSONObject(response.body().toString());
                        // A reply without a status key counts as success because of the default of
                        // true. For example, {"status":false,"response":"Wrong password"} takes
                        // the else branch and shows that text.
                        boolean status = responseJson.optBoolean("status", true);
                        if (status) {
                            // If "response" is not an object, optJSONObject returns null and the
                            // chained call throws; the catch below turns that into a toast.
                            MyApp.userPreference.setUserId(responseJson.optJSONObject("response").optString("user_id"));
                            // Marks the session as musician rather than audience before setting
                            // the login flag.
                            MyApp.userPreference.setAudience(false);
                            MyApp.userPreference.setLogin(true);
                            MyApp.userPreference.setprofilestatus(responseJson.optJSONObject("response").optString("profile_availability"));
                            Toast.makeText(LoginMusicianActivity.this, responseJson.optJSONObject("response").optString("message"), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(LoginMusicianActivity.this, MusicianActivity.class));
                            // Clears this activity and every one beneath it in the task, so
                            // pressing back in MusicianActivity does not return to login.
                            finishAffinity();
                        } else {
                            Toast.makeText(LoginMusicianActivity.this, responseJson.optString("response"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure is shown as the exception's own text.
                    Toast.makeText(LoginMusicianActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The progress dialog is hidden on both paths, so a network failure does not leave
                // it showing.
                hideMainDialog();
                Toast.makeText(LoginMusicianActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the dialog once with a transparent, untitled window and then reuses it; repeated
     * calls show the same instance.
     */
    public void showMainDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Skips showing when the activity is finishing, so a late callback does not try to open a
        // window for an activity that is on its way out.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void hideMainDialog() {
        // Does nothing when the dialog was never built or is already hidden, so both callbacks can
        // call it without checking first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
