/*
 * Shows nearby musicians and teams for an audience user and lets them narrow the list by kind
 * (both, individual or team), by search radius and by location. Every change of filter, radius,
 * location, refresh or picked place ends in getMusicians, which sends the current coordinates and
 * stored radius to the API and rebuilds the shared list and adapter from the JSON reply. The
 * fields lati and longi are read by all later fetches, and selectedFilter decides which kind the
 * seekbar release refetches and which button is highlighted. Views must be bound by findViews
 * before any fetch, since the reply handlers touch the swipe container, recycler view and error
 * text.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lantatra.songsme.audience.view.adapter.AudienceSongRequestAdapter;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.model.bean.Musicians;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;
import com.lantatra.songsme.utils.LocationTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that acts as its own click listener for the address field and location button, and as
 * the LocationTrack callback that receives location changes through ChangeUI.
 */
public class SongRequestFragment extends BaseFragment implements View.OnClickListener, LocationTrack.LocationChangesUI{
    //for get current location
    private String IN_SELECTED_ADDRESS;
    /**
     * Coordinates used by every fetch after the first. They start at 0.0 and are replaced in
     * onCreateView, on the location button, on a picked place and in ChangeUI.
     */
    private Double lati=0.0,longi=0.0;
    AudienceSongRequestAdapter audienceSongRequestAdapter;
    Dialog dialog;
    progresBar progress;
    /**
     * The one list owned by the fragment. Each successful reply clears and refills it, then hands
     * it to a newly built adapter.
     */
    List<Musicians.MusicianDetail> getmusician_audience= new ArrayList<>();
    TextView moveseekbar;
    RecyclerView recyclerView;
    TextView both_tv,team_tv,individual_tv,txtError;
    LinearLayout both_bt,individual_bt,team_bt;
    EditText enter_address;
    Button locationBtn;
    ImageView both_tick_image,individual_tick_image,team_tick_image;
    /**
     * selectedFilter: 1 is both, 2 individual, 3 team. 0 means none chosen yet.
     * applySelectedFilter and the seekbar release read it.
     */
    int radius,selectedFilter=0;
    SeekBar radiusSeekBar;

    private SwipeRefreshLayout swipeContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The progress dialog and the view lookups must exist before getMusicians runs, since it
        // shows the dialog at once and its reply handler uses the bound views.
        View view = inflater.inflate(R.layout.fragment_audience_song_request, container, false);
        progress=new progresBar(getContext());
        findViews(view);

        // Takes the tracker's current position so the first "both" fetch and later filter taps use
        // it until something updates lati and longi.
        lati = MyApp.getInstance(this).getLocationTrack().getLatitude();
        longi= MyApp.getInstance(this).getLocationTrack().getLongitude();
        getMusicians("both",lati,longi);
        MyApp.callLocation();
        updatelocation();
        // The max is set before the progress because SeekBar clamps setProgress to its current
        // max, which defaults to 100.
        radiusSeekBar.setMax(250);
        // The listener is attached only after this call, so setting the starting position does not
        // write the radius preference back.
        radiusSeekBar.setProgress((MyApp.userPreference.getradius()/1000));
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and programmatic changes alike, and stores the value at
                // once, while the fetch waits for onStopTrackingTouch.
                moveseekbar.setVisibility(View.VISIBLE);
                // Values 0 to 4 are stored as 5, so the saved radius never goes below 5, though
                // the label still shows the raw progress.
                if (progress<5){
                    MyApp.userPreference.setradius(5);
                }else {
                    MyApp.userPreference.setradius(progress);
                }
                // Integer arithmetic that maps progress onto the track width minus the thumb
                // insets. For example, width 540, thumb offset 20, max 250 and progress 125 give
                // 125 * 500 / 250 = 250 pixels.
                int x = (progress * (seekBar.getWidth() - 2 * seekBar.getThumbOffset())) / seekBar.getMax();
                moveseekbar.setText(progress+" mts");

                // move the label along with the thumb
                moveseekbar.setX(x );

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fetches only when the thumb is released, so a drag sends one request rather than
                // one per step. selectedFilter picks the filter. While selectedFilter is 0 (no filter chosen and no
                // "both" response yet), nothing is fetched.
                if (selectedFilter==1){
                   getMusicians("both",lati,longi);
                }else if (selectedFilter==2){
                    getMusicians("individual",lati,longi);
                }
                else if (selectedFilter==3){
                    getMusicians("team",lati,longi);
                }
                Log.e("Seek bar progress is :", String.valueOf(seekBar.getProgress()));
            }
        });
        both_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedFilter must be set before applySelectedFilter, which styles the buttons from it.
                selectedFilter=1;
                getMusicians("both",lati,longi);
                applySelectedFilter();

            }
        });
        individual_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter=2;
                getMusicians("individual",lati,longi);
                applySelectedFilter();
            }
        });
        team_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter=3;
                getMusicians("team",lati,longi);
               applySelectedFilter();
            }
        });

        return view;
    }
    /**
     * Highlights the button matching selectedFilter and dims the other two. A selectedFilter outside 1..3 leaves
     * every button as it was.
     */
    void applySelectedFilter(){
        switch (selectedFilter) {
            case 1:
                enable(both_bt,both_tv,both_tick_image);
                disable(individual_bt,individual_tv,individual_tick_image);
                disable(team_bt,team_tv,team_tick_image);
                break;

            case 2:
                enable(individual_bt,individual_tv,individual_tick_image);
                disable(both_bt,both_tv,both_tick_image);
                disable(team_bt,team_tv,team_tick_image);
                break;

            case 3:
                enable(team_bt,team_tv,team_tick_image);
                disable(individual_bt,individual_tv,individual_tick_image);
                disable(both_bt,both_tv,both_tick_image);
                break;
        }
    }
    /**
     * Marks a filter as chosen: yellow background, black text and a visible tick.
     */
    void enable(LinearLayout linearLayout,TextView textView,ImageView imageView){
        linearLayout.setBackgroundResource(R.drawable.rounded_filter_yellow_bg);
        textView.setTextColor(Color.parseColor("#000000"));
        imageView.setVisibility(View.VISIBLE);
    }
    /**
     * Marks a filter as not chosen: black background and white text. INVISIBLE rather than GONE
     * keeps the tick's space, so the button width does not change.
     */
    void disable(LinearLayout linearLayout,TextView textView,ImageView imageView){
        linearLayout.setBackgroundResource(R.drawable.rounded_filter_black_bg);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the tracker again rather than lati and longi, so the address box shows the device
     * position even when a picked place is in use.
     */
    public void updatelocation() {
        double latitude = MyApp.getInstance(this).getLocationTrack().getLatitude();
        double longitude = MyApp.getInstance(this).getLocationTrack().getLongitude();
        Address address = Constants.getAddressFromLatLong(getActivity(), latitude, longitude);
        if (address != null) {
            StringBuilder builder = new StringBuilder();
            // Joins every address line followed by a comma. For lines "A" and "B" the builder
            // holds "A,B,", and deleting the last character leaves "A,B".
            for (int i = 0; i < address.getMaxAddressLineIndex() + 1; i++) {
                builder.append(address.getAddressLine(i));
                builder.append(",");
            }
            IN_SELECTED_ADDRESS = builder.deleteCharAt(builder.length() - 1).toString();
            // Only a found address updates the field; when the lookup returns null the previous
            // text stays.
            enter_address.setText(IN_SELECTED_ADDRESS);
        }

    }

    /**
     * Binds each view used by the fragment and wires the address field and location button to this
     * fragment's onClick.
     */
    public void findViews(View view) {
        txtError=view.findViewById(R.id.txtError);
        locationBtn=view.findViewById(R.id.locationBtn);
        radiusSeekBar=view.findViewById(R.id.seekbar);
        both_bt=view.findViewById(R.id.filter_both_layout);
        team_bt=view.findViewById(R.id.filter_team_layout);
        individual_bt=view.findViewById(R.id.filter_individual_layout);

        both_tick_image=view.findViewById(R.id.both_image);
        enter_address=view.findViewById(R.id.enter_address);

        individual_tick_image=view.findViewById(R.id.individual_image);
        team_tick_image=view.findViewById(R.id.team_image);

        both_tv=view.findViewById(R.id.filter_both_tv);
        team_tv=view.findViewById(R.id.filter_team_tv);
        individual_tv=view.findViewById(R.id.filter_individual_tv);

        recyclerView=view.findViewById(R.id.recyclerview);
        moveseekbar=view.findViewById(R.id.moveseekbar);
        enter_address.setOnClickListener(this);
        locationBtn.setOnClickListener(this);

        // Lookup the swipe container view
       swipeContainer =  view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always fetches "both". Its reply sets selectedFilter back to
                // 1, even if another filter was shown.
                getMusicians("both",lati,longi);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }
    /**
     * Shows the progress dialog, then sends the user id, coordinates, stored radius divided by
     * 1000 (integer division) and filter kind. The reply is handled on the callback, which
     * rebuilds the list for the matching kind.
     */
    private void getMusicians(String filterby,double latitude,double longitude) {
        progress.Show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The radius is read from preferences at call time, so a fetch started by a seekbar
        // release uses the value stored during the drag.
        Call<JsonElement> call = apiService.getMusicians(MyApp.userPreference.getUserId(),latitude,longitude,(MyApp.userPreference.getradius()/1000),filterby);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        // The dialog is dismissed here for a reply with a body and in onFailure
                        // otherwise.
                        progress.Dismiss();
                        JSONObject object = new JSONObject(response.body().toString());
                        // A missing "status" counts as false, which leads to the empty-list branch
                        // of the matching kind.
                        boolean isStatus = object.optBoolean("status", false);
                        JSONObject responseObject = object.optJSONObject("response");
                        // A "both" response always resets the selection to Both (selectedFilter 1), even
                        // when it came from a swipe refresh or a location change. Teams are added
                        // before musicians, so teams head the list.
                        if (filterby.equals("both")){
                           // Set before applySelectedFilter, which styles the buttons from it.
                           // This is also how the first fetch from onCreateView moves
                           // selectedFilter from 0 to 1.
                           selectedFilter=1;
                            applySelectedFilter();
                            swipeContainer.setRefreshing(false);
                            if (isStatus) {
                                JSONArray musicians = responseObject.optJSONArray("musicians");
                                JSONArray teams=responseObject.optJSONArray("teams");

                                getmusician_audience.clear();
                                if (teams!=null){
                                    for (int i = 0; i < teams.length(); i++) {
                                        JSONObject obj = teams.getJSONObject(i);
                                        Musicians.MusicianDetail detail = new Musicians.MusicianDetail();
                                        detail.setSongCount(obj.optString("song_count"));
                                        detail.setProfilePicture(obj.optString("profile_picture"));
                                        detail.setUserId(obj.optString("id"));
                                        // Teams have no first name, so the team name goes in the
                                        // first-name slot the adapter shows, and the team "id" is
                                        // stored as the user id.
                                        detail.setFirstname(obj.optString("team_name"));
                                        detail.setLastname(obj.optString("lastname"));
                                        // optDouble gives NaN for a missing or non-numeric
                                        // "distance" instead of throwing.
                                        detail.setMusicianRadius(obj.optDouble("distance"));
                                        detail.setAvgRating(obj.optInt("rating"));
                                        // Teams have no online flag, so an empty string is stored,
                                        // unlike musicians, whose value is always a number string.
                                        detail.setIsOnline("");
                                        getmusician_audience.add(detail);
                                    }
                                }
                                if (musicians!=null) {
                                    for (int i = 0; i < musicians.length(); i++) {
                                        JSONObject obj = musicians.getJSONObject(i);
                                        Musicians.MusicianDetail detail = new Musicians.MusicianDetail();
                                        detail.setUserId(obj.optString("user_id"));
                                        // Musician entries use different keys from teams:
                                        // "user_id", "musician_radius" and "avg_rating" in place
                                        // of "id", "distance" and "rating".
                                        detail.setMusicianRadius(obj.optDouble("musician_radius"));
                                        detail.setRole(obj.optString("role"));
                                        detail.setFirstname(obj.optString("firstname"));
                                        detail.setLastname(obj.optString("lastname"));
                                        detail.setProfilePicture(obj.optString("profile_picture"));
                                        detail.setAbout(obj.optString("about"));
                                        detail.setSongCount(obj.optString("song_count"));
                                        detail.setAvgRating(obj.optInt("avg_rating"));
                                        // optInt gives 0 when "is_online" is missing or not a
                                        // number, so the stored text is always digits, such as "0"
                                        // or "1".
                                        detail.setIsOnline(""+obj.optInt("is_online"));
                                        getmusician_audience.add(detail);

                                    }
                                }
                            } else {
                                // On a false status the list is emptied, so the empty-list text
                                // shows below.
                                if (getActivity() !=null)
                                    Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
                                getmusician_audience.clear();
                            }
                        }
                        // A "both" reply skips both of these branches, because each tests for its
                        // own kind.
                        if (filterby.equals("team")){
                            if (isStatus) {
                                JSONArray teams = responseObject.optJSONArray("teams");
                                // Cleared only after the teams array has been read, but before
                                // filling, so the list holds only this reply's teams.
                                getmusician_audience.clear();
                                if (teams!=null){
                                    for (int i = 0; i < teams.length(); i++) {
                                        JSONObject obj = teams.getJSONObject(i);
                                        Musicians.MusicianDetail detail = new Musicians.MusicianDetail();
                                        detail.setUserId(obj.optString("id"));
                                        detail.setFirstname(obj.optString("team_name"));
                                        detail.setLastname(obj.optString("lastname"));
                                        detail.setMusicianRadius(obj.optDouble("distance"));
                                        detail.setSongCount(obj.optString("song_count"));
                                        detail.setProfilePicture(obj.optString("profile_picture"));
                                        detail.setAvgRating(obj.optInt("rating"));
                                        detail.setIsOnline("");
                                        getmusician_audience.add(detail);
                                    }
                                }

                            } else {
                                if (getActivity() !=null){
                                    Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();}
                                getmusician_audience.clear();
                            }
                        }else  if (filterby.equals("individual")){
                            if (isStatus) {
                                JSONArray musicians = responseObject.optJSONArray("musicians");
                                // Same clear-then-fill order as the team branch, here for the
                                // "musicians" array only.
                                getmusician_audience.clear();
                                if (musicians!=null){
                                    for (int i = 0; i < musicians.length(); i++) {
                                        JSONObject obj = musicians.getJSONObject(i);
                                        Musicians.MusicianDetail detail = new Musicians.MusicianDetail();
                                        detail.setUserId(obj.optString("user_id"));
                                        detail.setRole(obj.optString("role"));
                                        detail.setFirstname(obj.optString("firstname"));
                                        detail.setLastname(obj.optString("lastname"));
                                        detail.setProfilePicture(obj.optString("profile_picture"));
                                        detail.setAbout(obj.optString("about"));
                                        detail.setSongCount(obj.optString("song_count"));
                                        // optDouble gives NaN for a missing or non-numeric value
                                        // instead of throwing, as in the other branches.
                                        detail.setMusicianRadius(obj.optDouble("musician_radius"));
                                        detail.setAvgRating(obj.optInt("avg_rating"));
                                        detail.setIsOnline(""+obj.optInt("is_online"));
                                        getmusician_audience.add(detail);}}
                            } else {
                                if (getActivity() !=null){
                                    Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();}
                                getmusician_audience.clear();
                            }
                        }

                        // Also stops the spinner for team and individual replies, which the "both"
                        // branch covers on its own.
                        swipeContainer.setRefreshing(false);
                        // A new adapter over the same list replaces the old one on every reply,
                        // and a fresh layout manager is set each time.
                        audienceSongRequestAdapter = new AudienceSongRequestAdapter(getActivity(), getmusician_audience);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        audienceSongRequestAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(audienceSongRequestAdapter);
                        // Turns off the RecyclerView's own nested scrolling so the parent
                        // container handles scrolling.
                        recyclerView.setNestedScrollingEnabled(false);
                        // The error text shows only when the rebuilt list is empty, whether from a
                        // false status or an empty array.
                        if (getmusician_audience.size()==0){
                            txtError.setVisibility(View.VISIBLE);
                        }else {
                            txtError.setVisibility(View.GONE);
                        }

                    } else {
                        // An error reply has no body: handled as a failed request.
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Stops the refresh spinner and dismisses the dialog so neither stays up after a
                // failed call, and shows the error text in a toast when the fragment is still
                // attached.
                swipeContainer.setRefreshing(false);
                progress.Dismiss();
                if (getActivity() !=null)
                    Toast.makeText(getActivity(),""+t,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
       // Click handler for the two views registered in findViews.
       switch (view.getId()){
           case R.id.enter_address:
               // Clears the address box before opening the place search. It is refilled from
               // onActivityResult when a place comes back.
               enter_address.setText("");
               CurrentLocation(PLACE_PICKER_REQUEST);
               break;
           case R.id.locationBtn:
               // Refreshes the shown address, then copies the tracker position into lati and longi
               // so later filter taps and seekbar releases use it too.
               updatelocation();
               lati = MyApp.getInstance(this).getLocationTrack().getLatitude();
               longi= MyApp.getInstance(this).getLocationTrack().getLongitude();
                // The "both" reply sets selectedFilter to 1 and updates the buttons, so this case
                // does not set them itself.
                getMusicians("both",MyApp.getInstance(this).getLocationTrack().getLatitude(),MyApp.getInstance(this).getLocationTrack().getLongitude());
               break;
       }
    }
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to spot the
     * place search reply.
     */
    int PLACE_PICKER_REQUEST = 1;

    /**
     * Opens full-screen place autocomplete with a filter built with no options. If Play services
     * throws either exception, only the stack trace is printed and no activity starts.
     */
    public void CurrentLocation(int requestCode) {
        try {
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().build();
            Intent intent = new PlaceAutocomplete
                    .IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(autocompleteFilter)
                    .build(getActivity());
            startActivityForResult(intent, requestCode);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to the place search are handled here, and every reply is then passed on to
        // super.
        if (requestCode == PLACE_PICKER_REQUEST) {
            Place place=null;
            try {
                // Reads the chosen place from the returned intent. If this or any later step
                // throws, the stack trace is printed and lati, longi and the filter keep their old
                // values.
                place = PlaceAutocomplete.getPlace(getContext(), data);
                String loc = (String) place.getAddress();
                enter_address.setText(loc);
                Double latitude_double = place.getLatLng().latitude;
                Double longitude_double = place.getLatLng().longitude;
                lati=latitude_double;
                longi=longitude_double;
                // A picked place becomes the search origin for all later fetches and resets the
                // filter to Both, to match the "both" fetch that follows.
                selectedFilter=1;
                getMusicians("both",latitude_double,longitude_double);
                applySelectedFilter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Diagnostic logging only: a non-error result logs the place, and an error result
                // logs a marker and reads the status, which is not used.
                if (resultCode != PlaceAutocomplete.RESULT_ERROR) {
                    Log.e("Place resul>>>", place.toString());
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Log.e("Place resul>>>", "2");
                    PlaceAutocomplete.getStatus(getContext(), data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void ChangeUI(double latitude, double longitude) {
        lati = latitude;
        longi = longitude;
        // The longitude argument is passed here rather than longi, which was just set to the same
        // value, so the request matches either way.
        getMusicians("both",lati,longitude);
        updatelocation();
    }
}
