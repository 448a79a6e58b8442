/*
 * Lists the members of the signed-in user's team and lets a row be removed. onViewCreated binds
 * the views, gives MusicianTeamListAdapter the fragment's teamlist and loads it with myteamlist;
 * pulling down on the SwipeRefreshLayout runs the same load. The adapter reports a button press
 * through onButtonPressedListener, which calls declineteamrequest with the row position. After the
 * server answers, the list is fetched again so the rows match the server. teamlist is only ever
 * cleared and refilled in place, and notifyDataSetChanged follows each refill.
 */
package com.lantatra.songsme.musician.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.bean.CheckAllTeamRequestsMusician;
import com.lantatra.songsme.musician.adapter.MusicianTeamListAdapter;
import com.lantatra.songsme.musician.interfaces.RecyclerItemButtonClickListener;
import com.lantatra.songsme.musician.models.AcceptTeamRequest;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Third tab of Build Team: the accepted members of the user's team. A row's remove button
 * deletes that member.
 */
public class MusicianTeamListFrg extends BaseFragment implements RecyclerItemButtonClickListener<String> {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Shown only when a parsed reply leaves the list empty.
     */
    TextView txtError;
    MusicianTeamListAdapter musicianTeamListAdapter;
    ArrayList<CheckAllTeamRequestsMusician.Response.Sender> teamlist = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musician_team_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findIds(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        musicianTeamListAdapter = new MusicianTeamListAdapter(getActivity(), teamlist, this);
        recyclerView.setAdapter(musicianTeamListAdapter);
        // This is the first load; later loads come from pull-to-refresh and from each removal.
        myteamlist();
    }

    private void findIds(View view) {
        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.teamlistrecycleView);
        txtError = view.findViewById(R.id.txtError);

        // Pull-to-refresh reuses myteamlist, which also shows the loading dialog and turns the
        // spinner off in both callbacks.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myteamlist();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    public void myteamlist() {
        // Both the dialog and the refresh spinner are cleared in onResponse and in onFailure.
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request carries only the signed-in user's id from MyApp.userPreference.
        apiInterface.my_team_list(MyApp.userPreference.getUserId()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // When the load did not start from a pull, turning the spinner off has no visible
                // effect.
                swipeContainer.setRefreshing(false);
                // An error status has no body: the list keeps its entries, as on a failure.
                if (response.body() == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // The list is cleared before status is checked, so status false or a missing
                    // "message" array empties it and shows txtError. Example:
                    // {"status":true,"message":[{"firstname":"A","team_member_id":"7"}]} gives one
                    // row with avg_rating "0" and empty strings for the other missing keys.
                    teamlist.clear();
                    if (jsonObject.optBoolean("status", false)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("message");
                        // The null check sits in the loop condition, so a missing array runs no
                        // iterations.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CheckAllTeamRequestsMusician.Response.Sender member = new CheckAllTeamRequestsMusician.Response.Sender();
                            member.setFirstname(object.optString("firstname"));
                            member.setLastname(object.optString("lastname"));
                            member.setProfile_picture(object.optString("profile_picture"));
                            member.setAbout(object.optString("about"));
                            member.setTotal_songs(object.optString("total_songs"));
                            // Only avg_rating has an explicit fallback; optString returns "" for
                            // the other absent keys.
                            member.setAvg_rating(object.optString("avg_rating", "0"));
                            member.setTeam_id(object.optString("team_id"));
                            member.setTeam_member_id(object.optString("team_member_id"));
                            member.setCity(object.optString("city"));
                            teamlist.add(member);
                        }
                    }
                    musicianTeamListAdapter.notifyDataSetChanged();
                    // Runs only after a parsed body; on failure or a null body, txtError keeps its
                    // earlier visibility.
                    txtError.setVisibility(teamlist.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    // A parse error is only logged; if it comes mid-loop, teamlist keeps the rows
                    // added so far, while the adapter and txtError are not updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                // On failure the list and txtError stay as they were and no message is shown.
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * The adapter's remove button reports an empty text and the row position.
     */
    @Override
    public void onButtonPressedListener(String buttonText, int pos) {
        // The button text is ignored; every press removes the row at pos.
        declineteamrequest(pos);
    }

    /**
     * Removes the member (its user id is the row's team_member_id), shows the reply and, while
     * attached, reloads.
     */
    public void declineteamrequest(int pos) {
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // pos indexes teamlist as it is at the press, and the id is read before the call, so a
        // reload finishing later cannot change which member is removed.
        apiInterface.declineteamrequest(teamlist.get(pos).getTeam_member_id()).enqueue(new Callback<AcceptTeamRequest>() {
            @Override
            public void onResponse(Call<AcceptTeamRequest> call, Response<AcceptTeamRequest> response) {
                hideMainDialog();
                // A null body skips the toast, but the list is still reloaded below.
                AcceptTeamRequest acceptTeamRequest = response.body();
                if (acceptTeamRequest != null && getActivity() != null) {
                    Toast.makeText(getActivity(), acceptTeamRequest.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The reload shows the loading dialog, so it runs only while attached.
                if (getActivity() != null)
                    myteamlist();
            }

            @Override
            public void onFailure(Call<AcceptTeamRequest> call, Throwable t) {
                // On failure there is no reload, so the row stays in the list.
                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
