/*
 * Loads and shows the signed-in audience member. Once the view exists, userprofileapi asks the
 * server using the user id stored in MyApp.userPreference, with BaseFragment's loading dialog over
 * the request. A true status fills the name, email and phone views, loads the photo with Glide,
 * and stores the same values in the static Constants.AudUSER_DETAIL. A false status toasts the
 * reply's text, and a failed request toasts the error.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.bean.UserDetail;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen 9: the signed-in audience member's profile, kept in Constants.AudUSER_DETAIL.
 */
public class AudienceProfile extends BaseFragment {

    TextView nameTxt, email, phoneEdt;
    CircleImageView profileImg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audience_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findIds must run before the request, because the callback writes into the views it looks
        // up.
        findIds(view);
        userprofileapi();
    }

    public void findIds(View view) {
        nameTxt = view.findViewById(R.id.nameTxt);
        email = view.findViewById(R.id.emailEdt);
        phoneEdt = view.findViewById(R.id.phoneEdt);
        profileImg = view.findViewById(R.id.profileImg);
    }

    public void userprofileapi() {
        showMainDialog();
        ApiClient.getClient().create(ApiInterface.class).userprofile(MyApp.userPreference.getUserId()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // A null activity means the fragment was detached before the reply came back;
                // returning leaves Glide and the toast without a context they would need.
                if (response.body() == null || getActivity() == null) {
                    return;
                }
                try {
                    // optString gives "" for missing keys, so absent fields show as empty text.
                    // With firstname "Ana" and no lastname, the name reads "Ana " with a trailing
                    // space.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.optBoolean("status", false)) {
                        JSONObject object = jsonObject.optJSONObject("response");
                        String firstname = object.optString("firstname");
                        String lastname = object.optString("lastname");
                        String profile_picture = object.optString("profile_picture");
                        String email_id = object.optString("email");
                        String phone_number = object.optString("phone_number");

                        UserDetail userDetail = new UserDetail();
                        userDetail.setFirstname(firstname);
                        userDetail.setLastname(lastname);
                        userDetail.setProfilepic(profile_picture);
                        userDetail.setEmail(email_id);
                        userDetail.setPhone_number(phone_number);
                        // The static field is replaced on each successful load and keeps the last
                        // profile after this fragment is gone.
                        Constants.AudUSER_DETAIL = userDetail;

                        nameTxt.setText(firstname + " " + lastname);
                        email.setText(email_id);
                        phoneEdt.setText(phone_number);
                        // An empty URL, including one from a missing key, loads the bundled avatar
                        // drawable instead.
                        if (profile_picture.isEmpty()) {
                            Glide.with(getActivity()).load(R.drawable.avtaar).into(profileImg);
                        } else {
                            Glide.with(getActivity()).load(profile_picture).into(profileImg);
                        }
                    } else {
                        // On a false status, "response" is read as a message string rather than
                        // the nested object used above.
                        Toast.makeText(getActivity(), jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is already hidden and the views
                    // keep their layout defaults.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                // The same detach check applies here before the toast.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
