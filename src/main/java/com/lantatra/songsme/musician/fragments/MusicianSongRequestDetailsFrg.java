/*
 * Shows one song request taken from Constants.SELECTED_SONG_REQUEST and lets the musician accept
 * it, decline it or mark it completed. After the view is created, findIds binds the widgets, then
 * setClickListenerOnButtons fills in the request details, picks the visible button group from the
 * request's status and wires the buttons. Each action button calls updateSongStatus with a status
 * string. A success response shows the server's message in an alert and pops this fragment through
 * the host's FragmentInteractionListerner. One progress dialog, built on first use, covers each
 * update.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicianSongRequestDetailsFrg extends BaseFragment {
    private Button backButton, accept_bt, decline_bt, completed_bt;
    /**
     * Set only when the host is a MusicianActivity; the back button and each successful update
     * call popFragment on it.
     */
    FragmentInteractionListerner fragmentInteractionListerner;
    TextView songNameTv, userNameTv, artistname, costTv;
    CircleImageView requesterImg;
    LinearLayout acceptdecline, completed;
    Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MusicianActivity) {
            fragmentInteractionListerner = (MusicianActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context rather than the given inflater, so a non-null
        // container is required.
        return LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_musician_song_request_details
                        , container,
                        false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The widgets must be bound before the next call fills and wires them.
        findIds(view);
        setClickListenerOnButtons();
    }

    private void findIds(View view) {
        backButton = view.findViewById(R.id.backBtn);
        songNameTv = view.findViewById(R.id.songname);
        accept_bt = view.findViewById(R.id.acceptBtn);
        decline_bt = view.findViewById(R.id.declineBtn);
        userNameTv = view.findViewById(R.id.reqNameTxt);
        artistname = view.findViewById(R.id.artistname);
        requesterImg = view.findViewById(R.id.requesterImg);
        costTv = view.findViewById(R.id.priceTxt);
        acceptdecline = view.findViewById(R.id.acceptdecline);
        completed = view.findViewById(R.id.completed);
        completed_bt = view.findViewById(R.id.completed_bt);

    }

    /**
     * Besides attaching the listeners, fills the price, name, artist, song and picture from
     * Constants.SELECTED_SONG_REQUEST, which must be set before this fragment is shown.
     */
    private void setClickListenerOnButtons() {
        costTv.setText(Constants.SELECTED_SONG_REQUEST.getAmount());
        // An empty picture URL falls back to the bundled avtaar drawable.
        if (Constants.SELECTED_SONG_REQUEST.getProfile_picture().isEmpty()) {
            Glide.with(getActivity()).load(R.drawable.avtaar).into(requesterImg);
        } else {
            Glide.with(getActivity()).load(Constants.SELECTED_SONG_REQUEST.getProfile_picture()).into(requesterImg);


        }
        userNameTv.setText(Constants.SELECTED_SONG_REQUEST.getFirstname() + " " + Constants.SELECTED_SONG_REQUEST.getLastname());
        artistname.setText("By: " + Constants.SELECTED_SONG_REQUEST.getSong_artist());

        songNameTv.setText(Constants.SELECTED_SONG_REQUEST.getSong_name());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentInteractionListerner.popFragment();
            }
        });
        // Both "accepted" and "completed" swap the accept/decline row for the completed row; the
        // comparison is case-sensitive, and any other status leaves the visibility from the
        // layout.
        if (Constants.SELECTED_SONG_REQUEST.getStatus().equals("accepted")) {
            acceptdecline.setVisibility(View.GONE);
            completed.setVisibility(View.VISIBLE);

        }
        if (Constants.SELECTED_SONG_REQUEST.getStatus().equals("completed")) {
            acceptdecline.setVisibility(View.GONE);
            completed.setVisibility(View.VISIBLE);

        }



       completed_bt.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Marking completed goes through the same update call as accept and decline, with
               // only the status string changed.
               updateSongStatus("completed");
           }
       });
        accept_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSongStatus("accepted");
                Log.e("error", "onClick: fragment loaded");
            }
        });

        decline_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSongStatus("declined");
                Log.e("error", "onClick: fragment loaded");
            }
        });
    }

    /**
     * Sends the selected request's id, two fixed string arguments and the new status, then reacts
     * to the server's answer.
     */
    public void updateSongStatus(String status) {

        showMainDialog();

        Call<JsonElement> call = ApiClient.getClient().create(ApiInterface.class).updateSongRequest(Constants.SELECTED_SONG_REQUEST.getSong_request_id(), "1", "10", status);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Hidden first, so the dialog closes whatever the body holds.
                hideMainDialog();

                // The whole response handling sits in the try, so a parse error or any exception
                // from the steps below appears as a toast.
                try {
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        boolean status = jsonObject.optBoolean("status", false);
                        if (status) {
                            // optString also turns a non-string "response" value into text, so the
                            // alert always gets a string.
                            String message = jsonObject.optString("response");
                            ShowNotification(message);
                            // The fragment is popped right after the alert is shown, and only on a
                            // true status.
                            fragmentInteractionListerner.popFragment();
                        }
                    }
                } catch (Exception e) {
                    if (getActivity() != null)
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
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

    public void hideMainDialog() {

        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();

        }

    }

    /**
     * Shows the given text in an "Alert!" dialog whose OK button simply closes it.
     */
    public void ShowNotification(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert!");
        builder.setMessage(message);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        builder.show();

    }
}
