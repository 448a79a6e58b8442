/*
 * Shows the signed-in musician's profile and opens EditProfileScreen from an edit button. FindIDs
 * binds the views in onViewCreated, and getmusicianprofile loads the profile in every onResume. A
 * successful response fills the text fields, rating bar and picture, and also writes a UserDetail
 * into Constants.USER_DETAIL and the name, earnings and picture into MyApp.userPreference. A
 * progress dialog, built on first use, covers the request.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.bean.UserDetail;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.Activity.EditProfileScreen;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicianProfile extends BaseFragment implements View.OnClickListener {

    /**
     * The city and email fields share names with local strings in the response callback, which is
     * why the callback reaches them through MusicianProfile.this.
     */
    TextView nameTxt, aboutTxt, instrumentEdt, city, email, dateofbirth, phoneEdt, numOfSongsTxt;
    ImageButton editBtn;
    CircleImageView profileImg;
    RatingBar ratingUser;
    /**
     * Built by the first showMainDialog call and reused by every later fetch.
     */
    Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musician_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FindIDs(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onViewCreated refreshes the profile each time the fragment
        // resumes, including on return from EditProfileScreen.
        getmusicianprofile();
    }

    /**
     * Runs from onViewCreated, which the lifecycle calls before onResume, so the views exist
     * before the fetch fills them.
     */
    public void FindIDs(View view) {
        editBtn = view.findViewById(R.id.editBtn);
        city = view.findViewById(R.id.locationTxt);
        email = view.findViewById(R.id.emailEdt);
        nameTxt = view.findViewById(R.id.nameTxt);
        dateofbirth = view.findViewById(R.id.dobEdt);
        aboutTxt = view.findViewById(R.id.aboutTxt);
        profileImg = view.findViewById(R.id.profileImg);
        instrumentEdt = view.findViewById(R.id.instrumentEdt);
        phoneEdt = view.findViewById(R.id.phoneEdt);
        numOfSongsTxt = view.findViewById(R.id.numOfSongsTxt);
        ratingUser = view.findViewById(R.id.ratingUser);
        editBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == editBtn) {

            // No result is awaited from the edit screen; the onResume load shows any changes when
            // the user comes back.
            Intent nextIntent = new Intent(getActivity(), EditProfileScreen.class);
            startActivity(nextIntent);
        }
    }

    public void getmusicianprofile() {

        showMainDialog();

        Call<JsonElement> call = ApiClient.getClient().create(ApiInterface.class).getmusicianprofile(MyApp.userPreference.getUserId());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Dismissed before the body is checked, so the dialog closes on every response.
                hideMainDialog();
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // A missing status reads as false, and then no view or stored value is
                        // changed.
                        boolean status = jsonObject.optBoolean("status",false);
                        if (status){
                            JSONObject responseObject = jsonObject.optJSONObject("response");

                            String firstname = responseObject.optString("firstname");
                            String lastname = responseObject.optString("lastname");
                            String dob = responseObject.optString("birthday");
                            String about = responseObject.optString("about");
                            String profile_picture = responseObject.optString("profile_picture");
                            String instrument = responseObject.optString("instrument");
                            String latitude = responseObject.optString("latitude");
                            String longitude = responseObject.optString("longitude");
                            String user_id = responseObject.optString("user_id");
                            String phone_number = responseObject.optString("phone_number");
                            // These locals hide the city and email fields for the rest of this
                            // block.
                            String city = responseObject.optString("city");
                            String email = responseObject.optString("email");
                            String rating = responseObject.optString("rating");
                            String total_songs = responseObject.optString("total_songs");

                            // The parsed values are copied into a new UserDetail that replaces the
                            // shared Constants.USER_DETAIL below.
                            UserDetail userDetail = new UserDetail();
                            userDetail.setFirstname(firstname);
                            userDetail.setLastname(lastname);
                            userDetail.setDob(dob);
                            userDetail.setAbout(about);
                            userDetail.setProfilepic(profile_picture);
                            userDetail.setInstrument(instrument);
                            userDetail.setLatitude(latitude);
                            userDetail.setLongitude(longitude);
                            userDetail.setmusician_id(user_id);
                            userDetail.setPhone_number(phone_number);
                            userDetail.setEmail(email);
                            userDetail.setRating(rating);
                            userDetail.setTotal_songs(total_songs);
                            // The stored name joins first and last with a space, so "Ana" with an
                            // empty lastname is stored as "Ana ".
                            MyApp.userPreference.setusername(responseObject.optString("firstname")+" "+responseObject.optString("lastname"));
                            Constants.USER_DETAIL = userDetail;
                            // Earnings and the picture URL are read straight from the response and
                            // stored in the user preferences.
                            MyApp.userPreference.setearning(responseObject.optString("earnings"));
                            MyApp.userPreference.setprofileimage(responseObject.optString("profile_picture"));
                            nameTxt.setText(firstname + " " + lastname);
                            dateofbirth.setText(dob);
                            aboutTxt.setText(about);
                            // An empty city hides the location view; setText below still runs, so
                            // the hidden view holds "".
                            if (city.equalsIgnoreCase("")){
                                MusicianProfile.this.city.setVisibility(View.GONE);
                            }else {
                                MusicianProfile.this.city.setVisibility(View.VISIBLE);

                            }
                            MusicianProfile.this.city.setText(city);
                            instrumentEdt.setText(instrument);
                            MusicianProfile.this.email.setText(email);
                            phoneEdt.setText(phone_number);
                            // A total_songs of "5" shows "5 Songs"; a missing value shows "
                            // Songs".
                            numOfSongsTxt.setText(total_songs + " Songs");
                            // The rating is read as a number for the bar; an absent, null or
                            // non-numeric one shows as 0.
                            ratingUser.setRating((float) responseObject.optDouble("rating", 0));
                            // Glide ties this load to the host activity, so it runs only while attached.
                            if (getActivity() != null)
                                Glide.with(getActivity()).load(profile_picture).into(profileImg);

                        }


                    } catch (JSONException e) {
                        // Parse errors are only logged; the dialog was already dismissed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                // Shows the network error text from the failed call while the fragment is attached.
                if (getActivity() != null)
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the transparent, untitled dialog on first use, with requestWindowFeature before
     * setContentView as Android requires, and then reuses it; it is shown only while the activity
     * is not finishing.
     */
    public void showMainDialog() {

        if (dialog == null) {

            dialog = new Dialog(getContext());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_layout);

            dialog.setCanceledOnTouchOutside(false);
        }

        if (!getActivity().isFinishing())
            dialog.show();

    }

    /**
     * Does nothing when the dialog was never built or is not showing.
     */
    public void hideMainDialog() {

        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();

        }

    }
}
