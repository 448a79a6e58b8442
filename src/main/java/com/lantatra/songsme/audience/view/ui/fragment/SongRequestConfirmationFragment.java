/*
 * Shows the song and musician held in the static Constants.SELECTED_MUSICIAN_SONG and
 * Constants.MUSICIAN_SELECTED, and lets the user edit the amount before sending. findIds binds the
 * views once the layout exists and prefills the amount with the song's default. The send button
 * goes to postsongrequest, which checks the amount against the minimum and then calls the server.
 * On a reply with status true, openHistory moves the activity's bottom tab bar to the history tab.
 * Both statics are read again at send time, so whatever they hold then is what gets sent.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.model.bean.Musicians;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.models.GetSongs;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen 7: the song picked in SongSearchAdapter (Constants.SELECTED_MUSICIAN_SONG) for the musician or team
 * picked before (Constants.MUSICIAN_SELECTED). Send posts the request with the entered amount.
 */
public class SongRequestConfirmationFragment extends BaseFragment implements View.OnClickListener {

    TextView song_name_tv, song_author_tv, musician_name_tv, default_amount_tv, min_amount_tv;
    EditText amount_edittext;
    Button send_request_bt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_request_confirmation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findIds(view);
    }

    private void findIds(View view) {
        song_name_tv = view.findViewById(R.id.song_name_tv);
        song_author_tv = view.findViewById(R.id.song_author_tv);
        musician_name_tv = view.findViewById(R.id.musician_name_tv);
        default_amount_tv = view.findViewById(R.id.default_amount_tv);
        min_amount_tv = view.findViewById(R.id.min_amount_tv);
        amount_edittext = view.findViewById(R.id.amount_edittext);
        send_request_bt = view.findViewById(R.id.send_request_bt);
        // The fragment itself is the listener; onClick tells the button apart by identity.
        send_request_bt.setOnClickListener(this);

        // Either static may be null, and the matching block below is then skipped, leaving the
        // layout's own text.
        GetSongs.Response song = Constants.SELECTED_MUSICIAN_SONG;
        Musicians.MusicianDetail musician = Constants.MUSICIAN_SELECTED;
        if (song != null) {
            song_name_tv.setText(song.getSong_name());
            song_author_tv.setText("By: " + song.getSong_author());
            default_amount_tv.setText("Default amount: $ " + song.getDefault_amount());
            min_amount_tv.setText("Minimum amount: $ " + song.getMin_amount());
            // The edit box starts with the default amount, so pressing send without typing sends
            // that value.
            amount_edittext.setText(song.getDefault_amount());
        }
        if (musician != null) {
            // Team rows carry the team name in firstname and an empty lastname.
            musician_name_tv.setText(("For: " + musician.getFirstname() + " " + musician.getLastname()).trim());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == send_request_bt) {
            postsongrequest();
        }
    }

    /**
     * The amount must be a number not below the song's minimum amount.
     */
    void postsongrequest() {
        GetSongs.Response song = Constants.SELECTED_MUSICIAN_SONG;
        Musicians.MusicianDetail musician = Constants.MUSICIAN_SELECTED;
        // minimum starts at 0, so when min_amount cannot be parsed, only amounts below zero are
        // refused.
        double amount, minimum = 0;
        try {
            // Empty or non-numeric text stops here with a toast, before any dialog is shown.
            // Example: "12.50" parses to 12.5, while "12,50" fails.
            amount = Double.parseDouble(amount_edittext.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "Please Enter Valid Amount", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A null min_amount makes parseDouble throw NullPointerException; that and any other
            // parse error are logged, and the minimum stays 0.
            minimum = Double.parseDouble(song.getMin_amount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: with minimum 5, an amount of 4.99 is refused and 5 or more passes. The toast
        // shows the raw min_amount text.
        if (amount < minimum) {
            Toast.makeText(getActivity(), "Amount should be at least $ " + song.getMin_amount(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Team rows are built without a role in SongRequestFragment.
        String is_team = TextUtils.isEmpty(musician.getRole()) ? "1" : "0";

        // The dialog is hidden in both callbacks.
        showMainDialog();
        // The amount goes out as the trimmed text typed, not the parsed double, so "5.0" is sent
        // as "5.0". Latitude and longitude are read from the app's location tracker at send time
        // and turned into strings with String.valueOf.
        ApiClient.getClient().create(ApiInterface.class).getpostsongrequest(
                MyApp.userPreference.getUserId(),
                musician.getUserId(),
                song.getId(),
                is_team,
                amount_edittext.getText().toString().trim(),
                String.valueOf(MyApp.getInstance().getLocationTrack().getLatitude()),
                String.valueOf(MyApp.getInstance().getLocationTrack().getLongitude()),
                song.getType()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // Stops when there is no body or the fragment is detached, because both the toast
                // and openHistory need the activity.
                if (response.body() == null || getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // The server's "response" message is shown whatever the status; if the key is
                    // absent, the toast is empty.
                    Toast.makeText(getActivity(), jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                    // Only a true status moves on to history; otherwise the user stays on this
                    // screen.
                    if (jsonObject.optBoolean("status", false)) {
                        openHistory();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Selecting the History tab opens screen 1 through the tab listener; when it is already
     * selected the screen is opened directly.
     */
    private void openHistory() {
        // Reached only from onResponse after its activity check, so activity is non-null here; the
        // cast requires the host to be AudienceActivity.
        AudienceActivity activity = (AudienceActivity) getActivity();
        TabLayout bottomTabLayout = activity.findViewById(R.id.bottomTabLayout);
        // getTabAt returns null when the bar has no tab at index 1.
        TabLayout.Tab historyTab = bottomTabLayout.getTabAt(1);
        // TabLayout reports selecting the current tab as a reselect rather than onTabSelected, so
        // calling select() again would not open the screen.
        if (historyTab.isSelected()) {
            activity.selectFragment(1);
        } else {
            historyTab.select();
        }
    }
}
