/*
 * Lists other musicians near a search center, within a radius picked on a seek bar, and lets the
 * user move that center. The center starts at the position from MyApp's location track, and it can
 * be changed by the location button, by a place picked in the full-screen autocomplete screen, or
 * by the LocationTrack change callback. Each change stores the center in lati/longi and calls
 * getmusicianapi, which parses the JSON reply, drops the current user and rebuilds the
 * RecyclerView adapter. Releasing the seek bar or swiping to refresh sends the request again with
 * the stored center. findIds must run before any request, because the reply handlers use the views
 * it assigns.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.WebServices.progresBar;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.model.bean.Musicians;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.adapter.MusicianTeamSearchAdapter;
import com.lantatra.songsme.musician.interfaces.DrawerInteractionListener;
import com.lantatra.songsme.musician.models.GetOnlineStatus;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;
import com.lantatra.songsme.utils.LocationTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicianTeamSearch extends BaseFragment implements View.OnClickListener, LocationTrack.LocationChangesUI {

    TextView txtError;
    private EditText enter_address;
    private SwipeRefreshLayout swipeContainer;
    private Button btnMenu,btnLocation;
    private RecyclerView recyclerView;
    /**
     * The one list behind every adapter this fragment creates; each reply clears it before it is
     * refilled, so results never pile up across requests.
     */
    List<Musicians.MusicianDetail> musiciandetaillist = new ArrayList<>();
    private Button locationBtn;
    private static int ADDRESS_PICKUP_CODE = 901;
    /**
     * Last address written into the address field, either from reverse geocoding or from the
     * picker; a cancelled pick puts it back in the field.
     */
    private String IN_SELECTED_ADDRESS;
    SeekBar radiusSeekBar;
    private TextView moveseekbar;
    private progresBar progress;
    Dialog dialog;

    /**
     * Current search center, 0.0/0.0 until onViewCreated reads the tracked location; seek bar
     * release and swipe refresh reuse it rather than reading the location again.
     */
    private Double lati = 0.0, longi = 0.0;

    private DrawerInteractionListener drawerInteractionListener;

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
        return inflater.inflate(R.layout.fragment_musician_team_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created first because getmusicianapi shows it as soon as it is called.
        progress = new progresBar(getContext());

        // Views must be bound before updateLocation writes the address and findradius sets up the
        // seek bar.
        findIds(view);

        MyApp.callLocation();

        updateLocation();

        findradius();
        lati = MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLatitude();
        longi = MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLongitude();

        getmusicianapi(MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLatitude(), MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLongitude());

    }

    /**
     * Sets the seek bar to 0..250 and starts it at the stored radius divided by 1000, using
     * integer division.
     */
    public void findradius() {

            radiusSeekBar.setMax(250);

            //seek bar default progress
            radiusSeekBar.setProgress(MyApp.userPreference.getradius() / 1000);

            radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int progressChangedValue = 0;

                // Stores the progress as the radius, with a floor of 5, so values 0 to 4 are all
                // saved as 5.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    moveseekbar.setVisibility(View.VISIBLE);
                    if (progress < 5) {
                        MyApp.userPreference.setradius(5);
                    } else {
                        MyApp.userPreference.setradius(progress);
                    }
                    // keep the label above the seek bar thumb
                    int wd = seekBar.getWidth() - 2 * seekBar.getThumbOffset();
                    // Moves the label in step with the thumb: with a width of 540 and a thumb
                    // offset of 20, wd is 500, so progress 125 of 250 puts it at x = 250.
                    int pos = wd * progress / seekBar.getMax();
                    moveseekbar.setText(progress + " mts");
                    moveseekbar.setX(pos);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Only releasing the thumb sends a request, so dragging does not fire one call per
                // step.
                public void onStopTrackingTouch(SeekBar seekBar) {


                    getmusicianapi(lati, longi);
                    Log.e("Seek bar progress is :", progressChangedValue + "");
                }
            });

    }


    /**
     * Reverse-geocodes the tracked position and fills the address field; it leaves lati/longi
     * alone, so callers set those separately.
     */
    public void updateLocation() {
        double latitude = MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLatitude();
        double longitude = MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLongitude();

        Address addressFromLatLong = Constants.getAddressFromLatLong(getActivity(), latitude, longitude);

        if (addressFromLatLong != null) {
            StringBuilder totalStringBuilder = new StringBuilder("");
            // Joins every address line followed by a comma, then drops the last comma, so lines
            // "A" and "B" become "A,B".
            for (int i = 0; i < addressFromLatLong.getMaxAddressLineIndex() + 1; i++) {
                totalStringBuilder.append(addressFromLatLong.getAddressLine(i)).append(",");
            }

            totalStringBuilder.deleteCharAt(totalStringBuilder.length() - 1);

            IN_SELECTED_ADDRESS = totalStringBuilder.toString();
            enter_address.setText(IN_SELECTED_ADDRESS);
        }

    }

    /**
     * Shows the progress bar and asks the server for musicians around the given point. The stored
     * radius is sent divided by 1000 with integer division, so 25000 goes out as 25. The reply
     * decides what the list shows: the parsed musicians, or an empty list with the error text.
     */
    public void getmusicianapi(double lati, double longi) {
        progress.Show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> musiciandetails = apiInterface.getMusicians(MyApp.userPreference.getUserId(), lati, longi, (MyApp.userPreference.getradius() / 1000), "");
        musiciandetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                String userId, musicianRadius, profilePicture, role, about,
                        isOnline, firstname, lastname,songCount;
                // The list is emptied before the body is checked, so every path below that
                // rebuilds the adapter shows either fresh data or nothing.
                musiciandetaillist.clear();
                if (response.body() != null) {
                    progress.Dismiss();
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // A missing or non-boolean status counts as false and takes the empty-list
                        // branch.
                        boolean successStatus = jsonObject.optBoolean("status", false);


                        if (successStatus) {
                            JSONObject responseObject = jsonObject.optJSONObject("response");

                            if (responseObject != null) {
                                JSONArray membersArray = responseObject.optJSONArray("musicians");
                                for (int i = 0; i < membersArray.length(); i++) {

                                    JSONObject jobj = membersArray.getJSONObject(i);
                                    userId = jobj.optString("user_id");
                                    musicianRadius = jobj.optString("musician_radius");
                                    // musician_radius comes back as a string and is parsed to a
                                    // Double here before it is stored.
                                    Double radius = Double.parseDouble(musicianRadius);
                                    role = jobj.optString("role");
                                    firstname = jobj.optString("firstname");
                                    lastname = jobj.optString("lastname");
                                    profilePicture = jobj.optString("profile_picture");
                                    about = jobj.optString("about");
                                    songCount = jobj.optString("song_count");
                                    isOnline = jobj.optString("is_online");
                                    Musicians.MusicianDetail musiciandetail = new Musicians.MusicianDetail();

                                    musiciandetail.setUserId(userId);
                                    musiciandetail.setMusicianRadius(radius);
                                    musiciandetail.setRole(role);
                                    musiciandetail.setLastname(lastname);
                                    musiciandetail.setFirstname(firstname);
                                    musiciandetail.setProfilePicture(profilePicture);
                                    musiciandetail.setAbout(about);
                                    musiciandetail.setSongCount(songCount);
                                    // avg_rating is read as an int, and optInt gives 0 when it is
                                    // missing.
                                    musiciandetail.setAvgRating(jobj.optInt("avg_rating"));
                                    musiciandetail.setIsOnline(isOnline);

                                    // the current user is left out of the list
                                    if (!MyApp.userPreference.getUserId().equals(userId))
                                        musiciandetaillist.add(musiciandetail);
                                }

                                // A new layout manager and adapter are attached on every reply
                                // instead of notifying the old adapter.
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setAdapter(new MusicianTeamSearchAdapter(getActivity(), musiciandetaillist));
                                swipeContainer.setRefreshing(false);
                                // txtError is the empty-state message, shown whenever nothing is
                                // left after the current user is filtered out.
                                if (musiciandetaillist.size() == 0) {
                                    txtError.setVisibility(View.VISIBLE);
                                } else {
                                    txtError.setVisibility(View.GONE);
                                }
                            }
                            else {
                                // With status true but no response object, the result is treated
                                // as empty.
                                musiciandetaillist.clear();
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setAdapter(new MusicianTeamSearchAdapter(getActivity(), musiciandetaillist));
                                swipeContainer.setRefreshing(false);
                                if (musiciandetaillist.size() == 0) {
                                    txtError.setVisibility(View.VISIBLE);
                                } else {
                                    txtError.setVisibility(View.GONE);

                                }


                            }


                        } else {
                            if (getActivity() != null) {
                                // The toast shows the status value itself, which on this branch is
                                // always the text "false".
                                Toast.makeText(getActivity(), "" + successStatus, Toast.LENGTH_SHORT).show();
                            }
                            musiciandetaillist.clear();
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(new MusicianTeamSearchAdapter(getActivity(), musiciandetaillist));
                            swipeContainer.setRefreshing(false);
                            if (musiciandetaillist.size() == 0) {
                                txtError.setVisibility(View.VISIBLE);
                            } else {
                                txtError.setVisibility(View.GONE);
                            }

                        }

                    } catch (JSONException e) {
                        // The progress bar was already dismissed before parsing, so only the
                        // refresh spinner needs stopping here.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "JSONException", Toast.LENGTH_SHORT).show();
                        }
                        swipeContainer.setRefreshing(false);
                    }
                } else {
                    // An error status has no body: the emptied list is shown, as for a false status.
                    progress.Dismiss();
                    swipeContainer.setRefreshing(false);
                    recyclerView.setAdapter(new MusicianTeamSearchAdapter(getActivity(), musiciandetaillist));
                    txtError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The refresh spinner is stopped even when detached, while the progress bar and
                // toast need an attached activity.
                swipeContainer.setRefreshing(false);
                if (getActivity() != null) {
                    progress.Dismiss();
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("checkresponsemusicain",""+t);
                }
            }
        });


    }

    /**
     * Binds the views and wires the click and refresh listeners. btnLocation and locationBtn look
     * up the same id, so both name one view, and onClick handles it in a single case.
     */
    private void findIds(View view) {
        txtError = view.findViewById(R.id.txtError);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        btnMenu = view.findViewById(R.id.menuBtn);
        btnLocation = view.findViewById(R.id.locationBtn);
        recyclerView = view.findViewById(R.id.recycleView);
        radiusSeekBar = view.findViewById(R.id.radiusSeekBar);
        enter_address = view.findViewById(R.id.enter_address);
        locationBtn = view.findViewById(R.id.locationBtn);
        moveseekbar = view.findViewById(R.id.moveseekbar);
        locationBtn.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        enter_address.setOnClickListener(this);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Refresh uses the stored center, so it repeats the last search rather than
                // reading the device location again.
                getmusicianapi(lati, longi);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locationBtn:
                // Rereads the tracked position, shows its address, makes it the stored center and
                // searches around it.
                updateLocation();
                lati = MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLatitude();
                longi = MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLongitude();
                getmusicianapi(MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLatitude(), MyApp.getInstance(MusicianTeamSearch.this).getLocationTrack().getLongitude());

                break;
            case R.id.enter_address:
                // The field is cleared while the picker is open; onActivityResult fills it with
                // the picked address, or with the previous one on cancel.
                enter_address.setText("");

                // Request code 1 must match the check in onActivityResult.
                CurrentLocation(1);
                break;
            case R.id.menuBtn:
                if (drawerInteractionListener != null)
                    drawerInteractionListener.openDrawer();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1, the picker launched from the address field, is handled here; other codes go
        // straight to the superclass.
        if (requestCode == 1) {

            Place place = null;
            try {
                place = PlaceAutocomplete.getPlace(getContext(), data);
                // The picked place becomes the new center, so later seek bar and refresh searches
                // stay around it.
                String fetchedAddress = (String) place.getAddress();

                enter_address.setText(fetchedAddress);
                IN_SELECTED_ADDRESS = fetchedAddress;

                Double latt = place.getLatLng().latitude;
                Double lngg = place.getLatLng().longitude;


                lati = latt;
                longi = lngg;
                getmusicianapi(latt, lngg);

            } catch (Exception ex) {
                // No place was picked (the picker was cancelled): the field shows the current center again.
                enter_address.setText(IN_SELECTED_ADDRESS);
                ex.printStackTrace();
            }

            // Only logs the result; when place stayed null, the NullPointerException from toString
            // is caught here.
            try {
                if (resultCode != PlaceAutocomplete.RESULT_ERROR) {
                    Log.e("Place resul>>>","" +place.toString());
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Log.e("Place resul>>>","2" );
                    // The status returned for an error result is fetched but not kept.
                    PlaceAutocomplete.getStatus(getContext(), data);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // callLocation runs on every resume as well as once in onViewCreated.
        MyApp.callLocation();
    }

    /**
     * Opens the full-screen place autocomplete with no filter options, using PickupNo as the
     * request code. If Play services is missing or needs repair, the error is only printed, no
     * picker opens, and the field stays cleared.
     */
    public void CurrentLocation(int PickupNo) {

        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()

                    .build();
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(typeFilter)
                            .build(getActivity());
            startActivityForResult(intent, PickupNo);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void ChangeUI(double latitude, double longitude) {
        lati = latitude;
        longi = longitude;
        // Passes the longitude parameter rather than the field, but both hold the same value at
        // this point.
        getmusicianapi(lati, longitude);
        updateCurrentLocation();
        updateLocation();

    }

    /**
     * Posts the user id and the tracked coordinates to the updatelocation endpoint. The reply's
     * status is read but not acted on, and a failed call changes nothing on screen.
     */
    public void updateCurrentLocation() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<GetOnlineStatus> getStatusResponseCall = apiInterface.updatelocation(MyApp.userPreference.getUserId(), MyApp.getInstance().getLocationTrack().getLatitude(), MyApp.getInstance().getLocationTrack().getLongitude());
        getStatusResponseCall.enqueue(new Callback<GetOnlineStatus>() {
            @Override
            public void onResponse(Call<GetOnlineStatus> call, Response<GetOnlineStatus> response) {
                GetOnlineStatus responses = response.body();
                if (responses != null) {
                    responses.getStatus();
                }

            }

            @Override
            public void onFailure(Call<GetOnlineStatus> call, Throwable t) {

            }

        });
    }


}
