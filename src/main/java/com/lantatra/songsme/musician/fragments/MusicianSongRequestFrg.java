/*
 * Shows the current user's song requests in a pull-to-refresh list and returns to the previous
 * screen through the host activity. Creating the view binds the widgets, starts a fetch and wires
 * the back button. Each fetch, first run and every refresh alike, shows a shared loading dialog
 * and enqueues a Retrofit call. It then parses the JSON body by hand into songrequestlist, keeping
 * only pending and accepted rows, and builds a new adapter over that list. Every callback path
 * stops the refresh spinner, and empty-state text appears when no row passes the filter.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.bean.GetSongRequest;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.adapter.MusicianSongRequestsAdapter;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;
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

public class MusicianSongRequestFrg extends BaseFragment {
    private Button backButton;
    private RecyclerView recyclerView;
    private MusicianSongRequestsAdapter  musicianSongRequestsAdapter;
    private FragmentInteractionListerner fragmentInteractionListerner;
    ProgressDialog progressDialog;
    Dialog dialog;
    private TextView txtError;
    private SwipeRefreshLayout swipeContainer;
    /**
     * One list instance lives for the whole fragment. It is cleared only after a response body
     * arrives, so a failed call leaves the last loaded rows in place. Each new adapter gets this
     * same instance.
     */
    List<GetSongRequest.Response> songrequestlist = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is assigned only when the host is a MusicianActivity, and the back button's
        // click handler calls it directly.
        if (context instanceof MusicianActivity) {
            fragmentInteractionListerner = (MusicianActivity) context;
        }

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // container's context is used for inflation rather than the supplied inflater.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_musician_song_requests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the fetch starts, because its callbacks touch swipeContainer,
        // recyclerView and txtError.
        findIds(view);
        songrequestapi();

        setClickListenerOnButtons();
    }

    private void findIds(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setNestedScrollingEnabled(false);
        backButton = view.findViewById(R.id.backBtn);
        txtError = view.findViewById(R.id.txtError);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        // A pull-to-refresh reruns the same fetch. Each response or failure path calls
        // setRefreshing(false) to stop the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                songrequestapi();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    private void setClickListenerOnButtons() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentInteractionListerner.popFragment();
            }
        });
    }



    public void songrequestapi() {

        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The call sends the stored user id and an empty string as its two arguments.
        Call<JsonElement> call  = apiInterface.getsongrequest(MyApp.userPreference.getUserId(),"");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if(response!=null) {
                    hideMainDialog();
                    // An error status has no body: the list keeps its entries, as on a failure.
                    if (response.body() == null) {
                        swipeContainer.setRefreshing(false);
                        return;
                    }
                    try {
                        songrequestlist.clear();
                        JSONObject jsonobject = new JSONObject(response.body().toString());
                        // A missing or non-boolean status reads as false, which takes the else
                        // branch below.
                        Boolean status = jsonobject.optBoolean("status",false);
                        if (status){
                            // Each field is read with optString, so a missing key yields an empty
                            // string rather than an exception.
                            JSONArray jsonArray = jsonobject.optJSONArray("response");
                            for (int i = 0;i < jsonArray.length();i++) {
                                JSONObject successresponse = jsonArray.getJSONObject(i);

                                String songname = successresponse.optString("song_name");
                                String songartist = successresponse.optString("song_artist");
                                String amount = successresponse.optString("amount");
                                String song_request_id = successresponse.optString("id");
                                String profile_picture = successresponse.optString("profile_picture");
                                String firstname = successresponse.optString("firstname");
                                String lastname = successresponse.optString("lastname");
                                String status_showdata = successresponse.optString("status");
                                // Only pending and accepted requests are listed
                                if(status_showdata.equalsIgnoreCase("pending") || status_showdata.equalsIgnoreCase("accepted")) {
                                    GetSongRequest.Response getSongRequest = new GetSongRequest.Response();
                                    getSongRequest.setSong_name(songname);
                                    getSongRequest.setAmount(amount);
                                    getSongRequest.setSong_artist(songartist);
                                    getSongRequest.setProfile_picture(profile_picture);
                                    getSongRequest.setSong_request_id(song_request_id);
                                    getSongRequest.setFirstname(firstname);
                                    getSongRequest.setLastname(lastname);
                                    getSongRequest.setStatus(successresponse.optString("status"));
                                    songrequestlist.add(getSongRequest);

                                }
                            }
                            // A fresh layout manager and adapter are set on each successful fetch
                            // instead of notifying the previous adapter.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            musicianSongRequestsAdapter = new MusicianSongRequestsAdapter(getActivity(),songrequestlist);
                            recyclerView.setAdapter(musicianSongRequestsAdapter);
                            swipeContainer.setRefreshing(false);

                            // The empty-state text shows when nothing passed the filter, for
                            // example when every returned row is "rejected".
                            if (songrequestlist.size() == 0) {
                                txtError.setVisibility(View.VISIBLE);
                            } else {
                                txtError.setVisibility(View.GONE);
                            }
                        } else {
                            // With status false the list was already cleared above, so the new
                            // adapter is empty and txtError always becomes visible here.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            musicianSongRequestsAdapter = new MusicianSongRequestsAdapter(getActivity(),songrequestlist);
                            recyclerView.setAdapter(musicianSongRequestsAdapter);
                            swipeContainer.setRefreshing(false);

                            if (songrequestlist.size() == 0) {
                                txtError.setVisibility(View.VISIBLE);
                            } else {
                                txtError.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        // On a parse error, the adapter and the empty-state text keep whatever
                        // state they had before this response.
                        swipeContainer.setRefreshing(false);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The spinner and dialog are cleared first. The toast, built from the throwable's
                // toString, is shown only while the fragment still has an activity.
                swipeContainer.setRefreshing(false);
                hideMainDialog();
                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * One Dialog is created lazily and reused across fetches. It has a transparent background and
     * no title, and a touch outside does not cancel it.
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
        if(!getActivity().isFinishing())
            dialog.show();
    }

    public void hideMainDialog() {
        // This does nothing when no dialog has been created yet or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
