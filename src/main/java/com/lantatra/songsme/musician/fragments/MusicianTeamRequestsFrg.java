/*
 * Lists team requests sent to the current user and lets the user accept or decline each one.
 * Creating the view binds the widgets, attaches an adapter over teamrequestlist with this fragment
 * as the button listener, then fetches. A fetch shows a shared loading dialog and parses the
 * "message" array of the JSON body into Sender beans. It then replaces the adapter and toggles the
 * empty-state text. A row button reaches onButtonPressedListener with its text and position, which
 * picks the accept or decline call. Each of those sends the row's team_member_id and team_id,
 * shows the server's text in an alert, and fetches again.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.bean.CheckAllTeamRequestsMusician;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.MusicianDataBeanClass;
import com.lantatra.songsme.musician.adapter.MusicianTeamRequestsAdapter;
import com.lantatra.songsme.musician.interfaces.DrawerInteractionListener;
import com.lantatra.songsme.musician.interfaces.RecyclerItemButtonClickListener;
import com.lantatra.songsme.musician.models.AcceptTeamRequest;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Button presses arrive as String labels, which onButtonPressedListener compares against fixed
 * texts.
 */
public class MusicianTeamRequestsFrg extends BaseFragment implements RecyclerItemButtonClickListener<String> {


    private DrawerInteractionListener drawerInteractionListener;

    ArrayList<MusicianDataBeanClass> list;
    MusicianTeamRequestsAdapter musicianTeamRequestsAdapter;
    /**
     * This holds the fragment itself. Inside the fetch's anonymous Callback, `this` would be the
     * Callback, so the field is what gets passed to new adapters.
     */
    RecyclerItemButtonClickListener callback;
    Dialog dialog;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    TextView txtError;
    /**
     * The same list instance backs the first adapter and every adapter rebuilt after a fetch. Row
     * positions from button presses index into it.
     */
    List<CheckAllTeamRequestsMusician.Response.Sender> teamrequestlist = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MusicianActivity) {
            drawerInteractionListener = (MusicianActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musician_team_requests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must be set before checkteamrequest runs, because its success path passes callback
        // to the new adapter.
        callback = this;
        list = new ArrayList<>();

        findIds(view);

        // An adapter is attached before the first fetch, so the status-false and parse-error paths
        // always have an adapter to notify. The layout manager is set only in the success path.
        musicianTeamRequestsAdapter = new MusicianTeamRequestsAdapter(teamrequestlist, getActivity(), this);
        recyclerView.setAdapter(musicianTeamRequestsAdapter);
        checkteamrequest();


    }

    public void checkteamrequest() {
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Only the stored user id is sent.
        Call<JsonElement> call = apiInterface.getmyteamrequests_(MyApp.userPreference.getUserId());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                hideMainDialog();
                // An error status has no body: the list keeps its entries, as on a failure.
                if (response.body() == null) {
                    swipeContainer.setRefreshing(false);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Boolean status = jsonObject.optBoolean("status",false);
                    // The list is cleared right after the body parses as JSON and before status is
                    // checked. Any later failure therefore starts from an empty list.
                    teamrequestlist.clear();
                    if (status) {
                        // getJSONArray throws when "message" is missing or not an array. In that
                        // case the catch runs with the list already empty, so the empty-state text
                        // shows.
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject successresponse = jsonArray.getJSONObject(i);

                            // optString turns any missing field into an empty string.
                            String firstname = successresponse.optString("firstname");
                            String lastname = successresponse.optString("lastname");
                            String profilepicture = successresponse.optString("profile_picture");
                            String about = successresponse.optString("about");
                            String total_songs = successresponse.optString("total_songs");
                            String avg_rating = successresponse.optString("avg_rating");
                            String team_id = successresponse.optString("team_id");
                            String team_member_id = successresponse.optString("team_member_id");

                            CheckAllTeamRequestsMusician.Response.Sender sender = new CheckAllTeamRequestsMusician.Response.Sender();
                            sender.setProfile_picture(profilepicture);
                            sender.setAbout(about);
                            sender.setFirstname(firstname);
                            sender.setLastname(lastname);
                            sender.setTotal_songs(total_songs);
                            sender.setAvg_rating(avg_rating);
                            sender.setTeam_id(team_id);
                            sender.setTeam_member_id(team_member_id);
                            teamrequestlist.add(sender);
                        }
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // The adapter is rebuilt with callback rather than this, for the reason
                        // given at the field.
                        musicianTeamRequestsAdapter = new MusicianTeamRequestsAdapter(teamrequestlist, getActivity(), callback);
                        recyclerView.setAdapter(musicianTeamRequestsAdapter);
                        swipeContainer.setRefreshing(false);
                    } else {
                        // With status false the list is empty, so the existing adapter is notified
                        // and txtError becomes visible.
                        swipeContainer.setRefreshing(false);
                        teamrequestlist.clear();
                        musicianTeamRequestsAdapter.notifyDataSetChanged();
                    }

                    if (teamrequestlist.size() == 0) {
                        txtError.setVisibility(View.VISIBLE);
                    } else {
                        txtError.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // When the array is read part way and a later element is not an object, the
                    // rows added before it remain. For example, if element 2 fails, rows 0 and 1
                    // stay listed and txtError is hidden.
                    swipeContainer.setRefreshing(false);
                    musicianTeamRequestsAdapter.notifyDataSetChanged();
                    txtError.setVisibility(teamrequestlist.size() == 0 ? View.VISIBLE : View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure only hides the loading dialog and stops the refresh spinner; the list
                // keeps its previous contents.
                hideMainDialog();
                swipeContainer.setRefreshing(false);

            }
        });

    }

    private void findIds(View view) {
        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.teamrequestrecycleView);
        txtError = view.findViewById(R.id.txtError);

        // A pull-to-refresh reruns checkteamrequest, and both of its callbacks stop the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkteamrequest();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * The same bean instance is added ten times, so all ten entries are one shared object.
     */
    private void fillMusicianData() {
        MusicianDataBeanClass mdbc = new MusicianDataBeanClass();
        mdbc.setArtist_name("Charles Doe");
        mdbc.setSong_request_count(23);
        for (int i = 0; i < 10; i++) {
            list.add(mdbc);
        }
    }

    @Override
    public void onButtonPressedListener(String buttonText, int pos) {
        // Matching is exact and case-sensitive. "accept", or any text other than "Accept" and
        // "Declined", does nothing.
        if (buttonText.equals("Accept")) {
            acceptteamrequest(pos);
        } else if (buttonText.equals("Declined")) {
            declineteamrequest(pos);
        }
    }

    /**
     * pos indexes teamrequestlist as it is now, and a reload clears that list. The call sends the
     * row's team_member_id, then its team_id. On a response while attached it shows the server's
     * response text, when there is a body, and reloads the list.
     */
    public void acceptteamrequest(int pos) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<AcceptTeamRequest> call = apiInterface.acceptteamrequest(teamrequestlist.get(pos).getTeam_member_id(),
                teamrequestlist.get(pos).getTeam_id());
        call.enqueue(new Callback<AcceptTeamRequest>() {
            @Override
            public void onResponse(Call<AcceptTeamRequest> call, Response<AcceptTeamRequest> response) {
                AcceptTeamRequest acceptTeamRequest = response.body();
                // The body is read first, then UI work is skipped if the fragment is no longer
                // attached. ShowNotification needs a context.
                if (getActivity() == null)
                    return;
                if (acceptTeamRequest != null)
                    ShowNotification(acceptTeamRequest.getResponse());
                // The reload clears and rebuilds teamrequestlist, so positions captured before it
                // no longer apply.
                checkteamrequest();
            }

            // On failure no message is shown and the list is not reloaded.
            @Override
            public void onFailure(Call<AcceptTeamRequest> call, Throwable t) {

            }
        });
    }

    /**
     * Same indexing rule as acceptteamrequest. It sends team_member_id, then team_id, and while
     * attached shows the response's message text, when there is a body, and reloads.
     */
    public void declineteamrequest(int pos) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<AcceptTeamRequest> call = apiInterface.decline_team_request(teamrequestlist.get(pos).getTeam_member_id(),
                teamrequestlist.get(pos).getTeam_id());
        call.enqueue(new Callback<AcceptTeamRequest>() {
            @Override
            public void onResponse(Call<AcceptTeamRequest> call, Response<AcceptTeamRequest> response) {
                // Both request types share the AcceptTeamRequest response model.
                AcceptTeamRequest acceptTeamRequest = response.body();
                if (getActivity() == null)
                    return;
                if (acceptTeamRequest != null)
                    ShowNotification(acceptTeamRequest.getMessage());
                checkteamrequest();
            }

            @Override
            public void onFailure(Call<AcceptTeamRequest> call, Throwable t) {

            }
        });
    }

    /**
     * One Dialog is created lazily and reused across fetches. It is transparent and untitled, and
     * a touch outside does not cancel it.
     */
    public void showMainDialog() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Showing is skipped while the activity is finishing.
        if (!getActivity().isFinishing())
            dialog.show();
    }

    public void hideMainDialog() {
        // This does nothing when no dialog has been created yet or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void ShowNotification(String msg) {
        // A new AlertDialog is built for each message. Its OK button only cancels the alert. The
        // callers reach this only after confirming that getActivity is non-null.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert!");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
