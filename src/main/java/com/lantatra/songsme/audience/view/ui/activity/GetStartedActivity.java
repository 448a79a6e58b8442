/*
 * Routes the user at launch. onCreate first requests the two location permissions if either is
 * missing. It then sends a stored login to AudienceActivity or MusicianActivity and finishes;
 * otherwise it shows two buttons. Musician opens the email login, while Audience starts Google
 * sign-in, whose result goes through onActivityResult to googleLogin. A false login status falls
 * through to googleRegister, which reverse-geocodes the tracker's position and creates the
 * account. Both success paths end in openAudience, which stores the login in MyApp.userPreference,
 * and a permission grant starts the shared tracker through MyApp.callLocation.
 */
package com.lantatra.songsme.audience.view.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseActivity;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.model.bean.googleResponse;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. A stored login goes straight to its home screen; otherwise the user picks Musician
 * (email login) or Audience (Google sign-in, then google-login or google-register). Every start
 * asks for the location permissions while they are not granted; once granted, the tracker starts.
 */
public class GetStartedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes keep the sign-in result and the permission answer apart in their
     * separate callbacks.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LOCATION = 9002;
    /**
     * Fine and coarse location are requested together in this order; the grant check later reads
     * only index 0, the fine permission.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    Button musician_button, audience_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before the login branch, so it is made on every launch, whether or not a
        // home screen follows at once.
        if (ContextCompat.checkSelfPermission(this, LOCATION[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, LOCATION[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, LOCATION, RC_LOCATION);
        }
        // A stored login skips the layout entirely: isAudience picks the home screen, and finish
        // removes this screen from the back stack.
        if (MyApp.userPreference.isLogin()) {
            if (MyApp.userPreference.isAudience()) {
                startActivity(new Intent(this, AudienceActivity.class));
            } else {
                startActivity(new Intent(this, MusicianActivity.class));
            }
            finish();
            // finish does not stop the method, so the return keeps setContentView and findIds from
            // running on an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_get_started);
        findIds();
    }

    private void findIds() {
        musician_button = findViewById(R.id.musician_button);
        audience_button = findViewById(R.id.audience_button);
        musician_button.setOnClickListener(this);
        audience_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by identity against the fields set in findIds.
        if (view == musician_button) {
            startActivity(new Intent(this, LoginMusicianActivity.class));
        } else if (view == audience_button) {
            // requestEmail adds the address to the default sign-in scope; googleRegister later
            // sends it as account.getEmail().
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
            startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial, or an empty result when the request was
        // interrupted, leaves the tracker unstarted until a later launch asks again.
        if (requestCode == RC_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MyApp.callLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled; then only a
            // toast is shown and no server call is made.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                googleLogin(account);
            } catch (ApiException e) {
                Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A known google id logs in; a false status means a new user, who is registered.
     */
    private void googleLogin(final GoogleSignInAccount account) {
        // When registration follows, the dialog is hidden before parsing and shown again by
        // googleRegister, so it briefly closes between the two calls.
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The google id goes with the push player id that MyApp saved at start-up.
        apiInterface.getGoogleLogin(account.getId(), MyApp.userPreference.getplayer_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An error reply has no body: handled as a failed request.
                if (response.body() == null) {
                    // Routing through onFailure hides the dialog and toasts the HTTP code followed
                    // by its reason phrase.
                    onFailure(call, new Throwable(response.code() + " " + response.message()));
                    return;
                }
                hideMainDialog();
                try {
                    // The JsonElement is turned back into text and parsed with org.json.
                    // optBoolean defaults to false, so a reply without status is treated like an
                    // unknown user and leads to registration.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.optBoolean("status", false)) {
                        // The login reply nests message and user_id inside "response"; optString
                        // gives "" for any absent key.
                        JSONObject object = jsonObject.optJSONObject("response");
                        Toast.makeText(GetStartedActivity.this, object.optString("message"), Toast.LENGTH_SHORT).show();
                        openAudience(object.optString("user_id"));
                    } else {
                        googleRegister(account);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged; the dialog is already
                    // hidden and the user stays on this screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                Toast.makeText(GetStartedActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void googleRegister(GoogleSignInAccount account) {
        // Coordinates come from the shared tracker. They are sent as strings and also
        // reverse-geocoded to fill city, state and country.
        double latitude = MyApp.getInstance().getLocationTrack().getLatitude();
        double longitude = MyApp.getInstance().getLocationTrack().getLongitude();
        // Each place name starts as "" and is replaced only by a non-null part of the address, so
        // a failed lookup still registers with empty place fields.
        String city = "", state = "", country = "";
        Address address = Constants.getAddressFromLatLong(this, latitude, longitude);
        if (address != null) {
            city = address.getLocality() == null ? "" : address.getLocality();
            state = address.getAdminArea() == null ? "" : address.getAdminArea();
            country = address.getCountryName() == null ? "" : address.getCountryName();
        }
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The fixed "audience" value sets the account role; the argument order must match
        // getGoogleRegister's parameters.
        apiInterface.getGoogleRegister(account.getId(), account.getEmail(), account.getDisplayName(), "audience",
                account.getGivenName(), account.getFamilyName(), String.valueOf(latitude), String.valueOf(longitude),
                city, state, country, MyApp.userPreference.getplayer_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // A reply without a body hides the dialog and ends with no toast.
                if (response.body() == null) {
                    return;
                }
                // Gson maps the body straight onto googleResponse. The response text is toasted in
                // both outcomes, and only a true status opens the home screen with new_user_id.
                googleResponse reply = new Gson().fromJson(response.body(), googleResponse.class);
                Toast.makeText(GetStartedActivity.this, reply.getResponse(), Toast.LENGTH_SHORT).show();
                if (reply.isStatus()) {
                    openAudience(reply.getNew_user_id());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                Toast.makeText(GetStartedActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openAudience(String userId) {
        // These three flags are what onCreate reads on the next launch to skip this screen and
        // choose AudienceActivity.
        MyApp.userPreference.setUserId(userId);
        MyApp.userPreference.setAudience(true);
        MyApp.userPreference.setLogin(true);
        startActivity(new Intent(this, AudienceActivity.class));
        // finishAffinity closes this activity and those below it in the task, so leaving
        // AudienceActivity with back exits the app.
        finishAffinity();
    }
}
