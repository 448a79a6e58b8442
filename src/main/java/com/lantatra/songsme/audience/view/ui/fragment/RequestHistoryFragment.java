/*
 * Shows the signed-in user's song request history in a list, and lets the user narrow it by status
 * with six filter tiles. Each tile click and each pull-to-refresh calls getusersonghistoryapi.
 * That method shows a loading dialog, fetches the history for the user id in the preference,
 * rebuilds gethistory from the JSON reply and attaches a new AudienceAdapter to the RecyclerView.
 * selectedFilter is the shared state that links the click handlers, applySelectedFilter and the
 * reloads that follow a status change. The adapter calls back into onAcceptPressed and ontimeout,
 * which act on Constants.SELECTED_HISTORY: the first opens a rating form submitted through
 * postreview, the second confirms and sends a timed_out update, and each can reload the list after
 * a successful reply.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.adapter.AudienceAdapter;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.bean.GetSongHistory;
import com.lantatra.songsme.model.bean.Audience_Data;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;
import com.lantatra.songsme.musician.models.PostReview;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;
import com.lantatra.songsme.presenter.listeners.HistoryItemListenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestHistoryFragment extends BaseFragment implements HistoryItemListenter {

    /**
     * Gets a fresh layout manager and adapter on every parsed history response, not just once in
     * onCreateView.
     */
    RecyclerView recyclerView;

    /**
     * Pull-to-refresh reloads the unfiltered list. Its spinner is stopped after a parsed response
     * and in onFailure.
     */
    SwipeRefreshLayout swipeContainer;

    /**
     * Made visible only when gethistory ends up empty after a parsed response, and hidden
     * otherwise.
     */
    TextView txtError;

    /**
     * Each tile is a layout, an image and a label. applySelectedFilter passes them in matching
     * triples to enable and disable.
     */
    LinearLayout all_layout;

    LinearLayout completed_layout;

    LinearLayout pending_layout;

    LinearLayout accepted_layout;

    LinearLayout timeout_layout;

    LinearLayout declined_layout;

    ImageView all_image;

    ImageView completed_image;

    ImageView pending_image;

    ImageView accepted_image;

    ImageView timeout_image;

    ImageView declined_image;

    TextView filter_all_tv;

    TextView filter_completed_tv;

    TextView filter_pending_tv;

    TextView filter_accepted_tv;

    TextView filter_timeout_tv;

    TextView filter_declined_tv;

    /**
     * The loading dialog, built once by showMainDialog and reused for every load. The feedback and
     * timeout dialogs are separate locals and never touch this field.
     */
    Dialog dialog;
    /**
     * Overwritten by every onAcceptPressed with the comment box of the newest form, and read by
     * postreview when Submit is tapped.
     */
    EditText feedback_comment_box_et;
    /**
     * Latest star value from the open feedback form. It is reset to 0 for each new form, and
     * postreview treats 0 as unrated.
     */
    float selectedRating;
    private Button backButton;

    List<Audience_Data> list = new ArrayList<>();
    /**
     * Backing list for the adapter. It is cleared and refilled in place on each response and never
     * reassigned, so every adapter built here is given the same list object.
     */
    List<GetSongHistory.Response> gethistory = new ArrayList<>();
    List<GetSongHistory.Response> sendpendingdata = new ArrayList<>();
    /**
     * Set in onAttach only when the host is AudienceActivity. With any other host it stays null,
     * and the back button depends on it.
     */
    private FragmentInteractionListerner fragmentInteractionListerner;


    /**
     * Replaced on every parsed response rather than updated.
     */
    AudienceAdapter audienceAdapter;

    /**
     * Tracks which filter tile is highlighted: 1 all, 2 completed, 3 pending, 4 accepted, 5 timed
     * out, 6 declined. It starts at 0, which matches no case in applySelectedFilter, so no tile is
     * highlighted until the first "all" response arrives.
     */
    int selectedFilter = 0;
    public static boolean select_option_pending = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts are not given this role, so popFragment can only reach an AudienceActivity.
        if (context instanceof AudienceActivity) {
            fragmentInteractionListerner = (AudienceActivity) context;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history, container, false);

        all_layout = view.findViewById(R.id.filter_all_layout);
        completed_layout = view.findViewById(R.id.filter_completed_layout);
        pending_layout = view.findViewById(R.id.filter_pending_layout);
        accepted_layout = view.findViewById(R.id.filter_accepted_layout);
        timeout_layout = view.findViewById(R.id.filter_timeout_layout);
        declined_layout = view.findViewById(R.id.filter_declined_layout);

        all_image = view.findViewById(R.id.all_image);
        completed_image = view.findViewById(R.id.completed_image);
        pending_image = view.findViewById(R.id.pending_image);
        accepted_image = view.findViewById(R.id.accepted_image);
        timeout_image = view.findViewById(R.id.timeout_image);
        declined_image = view.findViewById(R.id.declined_image);


        txtError = view.findViewById(R.id.txtError);
        filter_all_tv = view.findViewById(R.id.filter_all_tv);
        filter_completed_tv = view.findViewById(R.id.filter_completed_tv);
        filter_accepted_tv = view.findViewById(R.id.filter_accepted_tv);
        filter_pending_tv = view.findViewById(R.id.filter_pending_tv);
        filter_declined_tv = view.findViewById(R.id.filter_declined_tv);
        filter_timeout_tv = view.findViewById(R.id.filter_timeout_tv);
        backButton = view.findViewById(R.id.backBtn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen through the host. It relies on onAttach having found an
                // AudienceActivity.
                fragmentInteractionListerner.popFragment();
            }
        });
        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.recycler_view);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads every status, whichever tile was chosen, and its response moves
                // the highlight back to All.
                getusersonghistoryapi("", "all");
            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The first load asks for every status. Its response sets selectedFilter to 1 and highlights the
        // All tile.
        getusersonghistoryapi("", "all");

        all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting selectedFilter before the call lets applySelectedFilter highlight the
                // tile at once, well before the reply arrives.
                selectedFilter = 1;
                getusersonghistoryapi("", "all");
                applySelectedFilter();
            }
        });


        completed_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedFilter = 2;
                // The status goes in filterstatus and the second argument is empty, so the
                // response skips the "all" block and runs only the completed block.
                getusersonghistoryapi("completed", "");
                applySelectedFilter();
            }
        });

        pending_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFilter = 3;
                // Example: the Pending tile sends ("pending", ""), so the reply is parsed only by
                // the pending branch and the highlight stays on tile 3.
                getusersonghistoryapi("pending", "");
                applySelectedFilter();
            }
        });
        accepted_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFilter = 4;
                // Same pattern with the "accepted" status and tile 4.
                getusersonghistoryapi("accepted", "");
                applySelectedFilter();
            }
        });
        // The order against selectedFilter = 5 does not matter here. Retrofit delivers enqueue callbacks
        // later on the main thread, so selectedFilter is already 5 before the response is handled.
        timeout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request string is timed_out, which is the key the matching parsing branch
                // below compares against.
                getusersonghistoryapi("timed_out", "");
                selectedFilter = 5;
                applySelectedFilter();
            }
        });
        declined_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFilter = 6;
                // Same pattern with the "declined" status and tile 6.
                getusersonghistoryapi("declined", "");
                applySelectedFilter();
            }
        });


        return view;
    }


    /**
     * filterstatus picks both the status sent to the server and the branch that parses the reply.
     * All equal to "all" picks the unfiltered branch and resets the highlight. For example, the
     * refresh passes ("", "all") and runs only the first block, while a Declined tap passes
     * ("declined", "") and runs only the declined block. Each call enqueues a new request, so when
     * taps come quickly the reply handled last decides what the list shows.
     */
    public void getusersonghistoryapi(String filterstatus, String All) {

        // Shown before the request goes out. It is hidden in the response handler once the body
        // parses as a JSON object, or in onFailure.
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The user id comes from the saved preference, and the third argument is sent empty on
        // every call from this method.
        Call<JsonElement> data = apiInterface.getusersonghistory(MyApp.userPreference.getUserId(), filterstatus, "");
        // Retrofit delivers these callbacks on the Android main thread, so the handlers below
        // update views directly.
        data.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // An error reply has no body: handled as a failed request.
                    if (response.body() == null) {
                        // onFailure hides the loading dialog, stops the swipe spinner and toasts
                        // the Throwable. For a 404 reply the toast text contains "404" followed by
                        // the HTTP reason phrase.
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    // Clearing first means that a reply with status false, or a filterstatus that
                    // matches no branch, leaves an empty list, so txtError is shown.
                    gethistory.clear();
                    // The Gson tree is turned back into text and parsed again with org.json, which
                    // gives the optBoolean and optString reads below.
                    JSONObject jsonObject = new JSONObject(response.body().toString());

                    // The loading dialog closes as soon as the body parses, before any rows are
                    // built.
                    hideMainDialog();
                    // Only the unfiltered load resets the highlight. Filtered loads rely on the
                    // click handler, which has already called applySelectedFilter.
                    if (All.equals("all")) {
                        selectedFilter = 1;
                        applySelectedFilter();
                        // A reply with no "status" key counts as false and takes the toast path.
                        if (jsonObject.optBoolean("status", false)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            gethistory.clear();
                            // optString returns an empty string for a missing key. A row without
                            // "review", for example, still becomes an entry with an empty review.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject res = jsonArray.getJSONObject(i);
                                GetSongHistory.Response getSongHistory = new GetSongHistory.Response();
                                getSongHistory.setAmount(res.optString("amount"));
                                getSongHistory.setId(res.optString("id"));
                                getSongHistory.setSongname(res.optString("song_name"));
                                getSongHistory.setFirstname(res.optString("firstname"));
                                getSongHistory.setProfile_picture(res.optString("profile_picture"));
                                getSongHistory.setStatus(res.optString("status"));
                                getSongHistory.setTimer_expires(res.optString("timer_expires"));
                                getSongHistory.setSong_id(res.optString("song_id"));
                                getSongHistory.setMusician_id(res.optString("musician_id"));
                                getSongHistory.setReview(res.optString("review"));
                                gethistory.add(getSongHistory);
                            }
                        } else {
                            // The reply can arrive after the fragment has left its activity. The
                            // toast is skipped then, because there is no context to show it in.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "" + jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // The five status blocks below parse rows the same way. At most one of them
                    // matches, because filterstatus holds a single value, and the unfiltered call
                    // passes an empty filterstatus, so it matches none.
                    if (filterstatus.equals("accepted")) {

                        if (jsonObject.optBoolean("status", false)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            // This repeats the clear at the top of the handler. A matching branch
                            // therefore starts from an empty list in any case.
                            gethistory.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject res = jsonArray.getJSONObject(i);
                                GetSongHistory.Response getSongHistory = new GetSongHistory.Response();
                                getSongHistory.setAmount(res.optString("amount"));
                                getSongHistory.setId(res.optString("id"));
                                getSongHistory.setSongname(res.optString("song_name"));
                                getSongHistory.setFirstname(res.optString("firstname"));
                                getSongHistory.setProfile_picture(res.optString("profile_picture"));
                                getSongHistory.setStatus(res.optString("status"));
                                getSongHistory.setTimer_expires(res.optString("timer_expires"));
                                getSongHistory.setSong_id(res.optString("song_id"));
                                getSongHistory.setMusician_id(res.optString("musician_id"));
                                getSongHistory.setReview(res.optString("review"));
                                gethistory.add(getSongHistory);
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "" + jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Reached only from the Pending tile or from a reload after a timeout update
                    // while tile 3 is selected.
                    if (filterstatus.equals("pending")) {

                        if (jsonObject.optBoolean("status", false)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            gethistory.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject res = jsonArray.getJSONObject(i);
                                GetSongHistory.Response getSongHistory = new GetSongHistory.Response();
                                getSongHistory.setAmount(res.optString("amount"));
                                getSongHistory.setId(res.optString("id"));
                                getSongHistory.setSongname(res.optString("song_name"));
                                getSongHistory.setFirstname(res.optString("firstname"));
                                getSongHistory.setProfile_picture(res.optString("profile_picture"));
                                getSongHistory.setStatus(res.optString("status"));
                                getSongHistory.setTimer_expires(res.optString("timer_expires"));
                                getSongHistory.setSong_id(res.optString("song_id"));
                                getSongHistory.setMusician_id(res.optString("musician_id"));
                                getSongHistory.setReview(res.optString("review"));
                                gethistory.add(getSongHistory);
                            }

                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "" + jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                    if (filterstatus.equals("declined")) {

                        if (jsonObject.optBoolean("status", false)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            gethistory.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject res = jsonArray.getJSONObject(i);
                                GetSongHistory.Response getSongHistory = new GetSongHistory.Response();
                                getSongHistory.setAmount(res.optString("amount"));
                                getSongHistory.setId(res.optString("id"));
                                getSongHistory.setSongname(res.optString("song_name"));
                                getSongHistory.setFirstname(res.optString("firstname"));
                                getSongHistory.setProfile_picture(res.optString("profile_picture"));
                                getSongHistory.setStatus(res.optString("status"));
                                getSongHistory.setTimer_expires(res.optString("timer_expires"));
                                getSongHistory.setSong_id(res.optString("song_id"));
                                getSongHistory.setMusician_id(res.optString("musician_id"));
                                getSongHistory.setReview(res.optString("review"));
                                gethistory.add(getSongHistory);
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "" + jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // timed_out is the same status string that ontimeout sends to
                    // updateSongRequest.
                    if (filterstatus.equals("timed_out")) {
                        if (jsonObject.optBoolean("status", false)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            gethistory.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject res = jsonArray.getJSONObject(i);
                                GetSongHistory.Response getSongHistory = new GetSongHistory.Response();
                                getSongHistory.setAmount(res.optString("amount"));
                                getSongHistory.setId(res.optString("id"));
                                getSongHistory.setSongname(res.optString("song_name"));
                                getSongHistory.setFirstname(res.optString("firstname"));
                                getSongHistory.setProfile_picture(res.optString("profile_picture"));
                                getSongHistory.setStatus(res.optString("status"));
                                getSongHistory.setTimer_expires(res.optString("timer_expires"));
                                getSongHistory.setSong_id(res.optString("song_id"));
                                getSongHistory.setMusician_id(res.optString("musician_id"));
                                getSongHistory.setReview(res.optString("review"));
                                gethistory.add(getSongHistory);
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "" + jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    if (filterstatus.equals("completed")) {

                        if (jsonObject.optBoolean("status", false)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            gethistory.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject res = jsonArray.getJSONObject(i);
                                GetSongHistory.Response getSongHistory = new GetSongHistory.Response();
                                getSongHistory.setAmount(res.optString("amount"));
                                getSongHistory.setId(res.optString("id"));
                                getSongHistory.setSongname(res.optString("song_name"));
                                getSongHistory.setFirstname(res.optString("firstname"));
                                getSongHistory.setProfile_picture(res.optString("profile_picture"));
                                getSongHistory.setStatus(res.optString("status"));
                                getSongHistory.setTimer_expires(res.optString("timer_expires"));
                                getSongHistory.setSong_id(res.optString("song_id"));
                                getSongHistory.setMusician_id(res.optString("musician_id"));
                                getSongHistory.setReview(res.optString("review"));
                                gethistory.add(getSongHistory);
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "" + jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Stops the pull spinner on every path that gets past the JSON parse, whether
                    // or not a branch matched.
                    swipeContainer.setRefreshing(false);

                    Log.e("Find data", "" + gethistory);

                    // The fragment is passed as the HistoryItemListenter, so adapter callbacks
                    // come back to onAcceptPressed and ontimeout in this class.
                    audienceAdapter = new AudienceAdapter(RequestHistoryFragment.this.getActivity(), gethistory, RequestHistoryFragment.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    // Nested scrolling is turned off for the list.
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setAdapter(audienceAdapter);

                    audienceAdapter.notifyDataSetChanged();

                    // Example: a pending reply with an empty "response" array leaves size 0, so
                    // the error text shows. Three rows would hide it.
                    if (gethistory.size() == 0) {
                        txtError.setVisibility(View.VISIBLE);
                    } else {
                        txtError.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Also reached directly from onResponse for replies with no body. It stops both
                // the dialog and the spinner so that neither stays on screen.
                hideMainDialog();
                swipeContainer.setRefreshing(false);
                if (getActivity() != null) {
                    // The toast text is the Throwable's toString, which is its class name followed
                    // by the message.
                    Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Highlights the tile chosen by selectedFilter and resets the other five, so exactly one tile looks
     * selected for values 1 to 6. Any other value leaves the tiles as they are.
     */
    void applySelectedFilter() {
        switch (selectedFilter) {

            // Each case enables one triple and then disables the other five, so calling it again
            // with the same value gives the same look.
            case 1:
                enable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(pending_layout, filter_pending_tv, pending_image);
                disable(accepted_layout, filter_accepted_tv, accepted_image);
                disable(timeout_layout, filter_timeout_tv, timeout_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                break;

            case 2:

                enable(completed_layout, filter_completed_tv, completed_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(pending_layout, filter_pending_tv, pending_image);
                disable(accepted_layout, filter_accepted_tv, accepted_image);
                disable(timeout_layout, filter_timeout_tv, timeout_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                break;
            case 3:

                enable(pending_layout, filter_pending_tv, pending_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(accepted_layout, filter_accepted_tv, accepted_image);
                disable(timeout_layout, filter_timeout_tv, timeout_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                break;
            case 4:

                enable(accepted_layout, filter_accepted_tv, accepted_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(pending_layout, filter_pending_tv, pending_image);
                disable(timeout_layout, filter_timeout_tv, timeout_image);
                disable(declined_layout, filter_declined_tv, declined_image);

                break;
            case 5:

                enable(timeout_layout, filter_timeout_tv, timeout_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(pending_layout, filter_pending_tv, pending_image);
                disable(accepted_layout, filter_accepted_tv, accepted_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                break;
            case 6:

                enable(declined_layout, filter_declined_tv, declined_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(pending_layout, filter_pending_tv, pending_image);
                disable(accepted_layout, filter_accepted_tv, accepted_image);
                disable(timeout_layout, filter_timeout_tv, timeout_image);
                break;
        }

    }


    /**
     * Selected look: the rounded_filter_yellow_bg background, black label text and a visible
     * image.
     */
    void enable(LinearLayout linearLayout, TextView textView, ImageView imageView) {
        linearLayout.setBackgroundResource(R.drawable.rounded_filter_yellow_bg);
        textView.setTextColor(Color.parseColor("#000000"));
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Unselected look: the rounded_filter_black_bg background and white text. INVISIBLE keeps the
     * image's layout space, so a tile keeps its size when it is toggled.
     */
    void disable(LinearLayout linearLayout, TextView textView, ImageView imageView) {
        linearLayout.setBackgroundResource(R.drawable.rounded_filter_black_bg);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog is filled from Constants.SELECTED_HISTORY, not from the position argument, so that
     * object must hold the tapped request before this runs. The new dialog is handed to postreview
     * so that it can dismiss it after a successful post; the dialog field stays the loading dialog.
     */
    @Override
    public void onAcceptPressed(final int postion) {

        // This local shadows the loading-dialog field. The cancel and submit listeners below
        // capture this local, not the field.
        final Dialog dialog = new Dialog(getActivity());
        // A transparent window background lets the shape drawn by the layout show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dailog_song_feedback);

        TextView artistname = dialog.findViewById(R.id.artist_name_tv);
        TextView song_amount = dialog.findViewById(R.id.song_amount);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        RatingBar song_rating_bar = dialog.findViewById(R.id.song_rating_bar);
        // Kept in a field rather than a local because postreview reads the comment text from it.
        feedback_comment_box_et = dialog.findViewById(R.id.feedback_comment_box_et);
        CardView submitBt = dialog.findViewById(R.id.submit_bt);

        // Both labels come from the shared selection. Adding an empty string turns a null into the
        // text "null" instead of throwing.
        artistname.setText(Constants.SELECTED_HISTORY.getFirstname() + "");
        song_amount.setText(Constants.SELECTED_HISTORY.getAmount() + "");
        // Only the latest rating is kept, from zero for each new form. postreview treats
        // selectedRating == 0 as "not rated yet".
        selectedRating = 0;
        song_rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                selectedRating = rating;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Validation and the network call happen in postreview. The form stays open until a
        // successful post dismisses it.
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postreview(dialog);
            }
        });
        // Neither an outside touch nor the back key closes the form. Only the cancel icon or a
        // successful submit does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Asks the user to confirm a timed-out request and sends the timed_out status for
     * Constants.SELECTED_HISTORY. The position argument is not used.
     */
    @Override
    public void ontimeout(final int position) {

        // A separate local dialog for the confirmation, so the loading dialog stays free for the
        // reload this may trigger.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.audience_apadter_waitingdialog);
        TextView ok = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);
        // Each tap on OK sends a new update request. The dialog stays open until a reply with
        // status true comes back.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                // The id comes from Constants.SELECTED_HISTORY, so the adapter must set it before
                // calling ontimeout. The other three arguments are fixed strings.
                Call<JsonElement> call = apiInterface.updateSongRequest(Constants.SELECTED_HISTORY.getId(), "1", "10", "timed_out");
                call.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        try {

                            // A reply without a body does nothing here, and the confirmation
                            // dialog stays open.
                            if (response.body() != null) {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject.optBoolean("status", false)) {
                                    String message = jsonObject.optString("response");
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                    }
                                    // Only the All and Pending views are reloaded. With any other
                                    // tile selected, the list keeps its old rows until the next
                                    // load.
                                    if (selectedFilter == 1) {
                                        getusersonghistoryapi("", "all");
                                    } else if (selectedFilter == 3) {
                                        getusersonghistoryapi("pending", "");
                                    }

                                    // Dismissed only after a status true reply. A status false
                                    // reply leaves the dialog open with no message.
                                    dialog.dismiss();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {

                        // On a network failure only a toast is shown, and the dialog stays open so
                        // OK can be tapped again.
                        if (getActivity() != null){
                            Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the confirmation without sending anything.
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Checks rating, then comment, and shows one message for the first check that fails. The
     * request goes out only when both are present. Review and musician ids come from
     * Constants.SELECTED_HISTORY, and the user id comes from the saved preference.
     */
    public void postreview(final Dialog dialog) {

        // 0 is the value onAcceptPressed resets to. A bar the user drags back to 0 is treated the
        // same way and blocks the post.
        if (selectedRating == 0) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please Rate the Song", Toast.LENGTH_SHORT).show();
            }
        } else if (feedback_comment_box_et.getText().toString().isEmpty()) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Write Feedback", Toast.LENGTH_SHORT).show();
            }
        } else {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Arguments in order: request id, musician id, the rating as a float (for example
            // 3.5), the comment text and the user id.
            Call<PostReview> data = apiInterface.postreview(Constants.SELECTED_HISTORY.getId(), Constants.SELECTED_HISTORY.getMusician_id(), selectedRating, feedback_comment_box_et.getText().toString(), MyApp.userPreference.getUserId());
            data.enqueue(new Callback<PostReview>() {
                @Override
                public void onResponse(Call<PostReview> call, Response<PostReview> response) {

                    PostReview postReview = response.body();
                    // An error reply has no body: handled as a failed request.
                    if (postReview == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    // A reply with status false shows nothing and leaves the form open, so the
                    // user can submit again.
                    if (postReview.getStatus()) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "post" + postReview.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
                            // Simulating a tap on the All tile reloads the full list and sets
                            // selectedFilter to 1, so the reviewed song shows with its new state. This runs
                            // only while the fragment is attached, because the tile views belong
                            // to it.
                            all_layout.performClick();
                        }
                        // Runs even when the fragment has left its activity. The form closes, but
                        // the list reload and the toast are skipped.
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<PostReview> call, Throwable t) {
                    if (getActivity() != null) {
                        // "Failure" is joined to the Throwable text with no space between them.
                        Toast.makeText(getActivity(), "Failure" + t, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Builds the loading dialog on the first call and reuses it afterwards. It reads getContext
     * and getActivity, so it expects the fragment to be attached.
     */
    public void showMainDialog() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Android requires window features to be requested before content is set, which is why
            // this comes before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setCanceledOnTouchOutside(false);
        }
        // The dialog is still built, but it is not shown while the host activity is finishing.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }

    }


    public void hideMainDialog() {
        // Does nothing if the dialog was never built or is not showing, so repeated calls on the
        // same load do no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
