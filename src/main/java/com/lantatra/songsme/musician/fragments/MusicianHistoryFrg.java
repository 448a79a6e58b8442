/*
 * Lists the musician's song request history, fetched from the server for one of six filters chosen
 * from a row of toggle buttons. Each filter's click handler stores its number in selectedFilter
 * and calls applySelectedFilter, which highlights that button, dims the other five and calls
 * HIstoryAPI with the matching status string. HIstoryAPI shows a loading dialog, sends the user id
 * and status, then on response clears cardview_list, refills it row by row through
 * fillCardViewList and refreshes the adapter that shares the list. The all filter is clicked once
 * when the view is created and again on every pull-to-refresh.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.MusicianDataBeanClass;
import com.lantatra.songsme.musician.adapter.MusicianHistoryRecyclerAdapter;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicianHistoryFrg extends Fragment {

    /**
     * Set only when the host is a MusicianActivity; the back button calls popFragment on it.
     */
    private FragmentInteractionListerner fragmentInteractionListerner;
    private Button backButton;

    /*filter views Layout*/
    LinearLayout all_layout, completed_layout, declined_layout, today_layout, week_layout, month_layout;

    /*filter views imageview*/
    ImageView all_image, completed_image, declined_image, today_image, week_image, month_image;

    /*filter views textview*/
    TextView filter_all_tv, filter_completed_tv, filter_today_tv, filter_declined_tv, filter_month_tv, filter_week_tv, txtError;
    /**
     * Selects the filter for applySelectedFilter: 1 all, 2 completed, 3 declined, 4 today, 5 week, 6
     * month. At 0, applySelectedFilter does nothing.
     */
    int selectedFilter = 0;

    /*History recycler views*/
    RecyclerView musician_history_recyclerview;
    /**
     * Built once over cardview_list, so every change to that list must be followed by
     * notifyDataSetChanged to appear.
     */
    MusicianHistoryRecyclerAdapter musicianHistoryRecyclerAdapter;
    /**
     * The loading dialog, created lazily by showMainDialog and reused for every request.
     */
    Dialog dialog;
    /**
     * Shared with the adapter by reference; HIstoryAPI clears and refills it in place instead of
     * replacing it.
     */
    ArrayList<MusicianDataBeanClass> cardview_list = new ArrayList<>();
    private SwipeRefreshLayout swipeContainer;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MusicianActivity) {
            fragmentInteractionListerner = (MusicianActivity) context;
        }
    }

    /**
     * The fields are bound and every listener attached before performClick, because the first
     * fetch needs the adapter, the dialog's context and the error text view in place.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musician_history, container, false);


        all_layout = view.findViewById(R.id.musician_filter_all_layout);
        completed_layout = view.findViewById(R.id.musician_filter_completed_layout);
        declined_layout = view.findViewById(R.id.musician_filter_declined_layout);
        today_layout = view.findViewById(R.id.musician_filter_today_layout);
        week_layout = view.findViewById(R.id.musician_filter_week_layout);
        month_layout = view.findViewById(R.id.musician_filter_month_layout);

        all_image = view.findViewById(R.id.musician_all_image);
        completed_image = view.findViewById(R.id.musician_completed_image);
        declined_image = view.findViewById(R.id.musician_declined_image);
        today_image = view.findViewById(R.id.musician_today_image);
        week_image = view.findViewById(R.id.musician_week_image);
        month_image = view.findViewById(R.id.musician_month_image);

        filter_all_tv = view.findViewById(R.id.musician_filter_all_tv);
        filter_completed_tv = view.findViewById(R.id.musician_filter_completed_tv);
        filter_today_tv = view.findViewById(R.id.musician_filter_today_tv);
        filter_declined_tv = view.findViewById(R.id.musician_filter_declined_tv);
        filter_month_tv = view.findViewById(R.id.musician_filter_month_tv);
        filter_week_tv = view.findViewById(R.id.musician_filter_week_tv);

        txtError = view.findViewById(R.id.txtError);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        backButton = view.findViewById(R.id.backBtn);

        // Back returns through the host activity's popFragment rather than handling navigation
        // here.
        backButton.setOnClickListener(v -> {
            fragmentInteractionListerner.popFragment();
        });

        musician_history_recyclerview = view.findViewById(R.id.musician_history_recyclerview);
        musicianHistoryRecyclerAdapter = new MusicianHistoryRecyclerAdapter(getContext(), cardview_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        musician_history_recyclerview.setLayoutManager(linearLayoutManager);
        musician_history_recyclerview.setAdapter(musicianHistoryRecyclerAdapter);

        // Every filter handler follows the same two steps, record its filter number and then apply
        // it, so applySelectedFilter sees the latest choice.
        all_layout.setOnClickListener(v -> {
            selectedFilter = 1;
            applySelectedFilter();
        });

        completed_layout.setOnClickListener(v -> {
            selectedFilter = 2;
            applySelectedFilter();
        });

        declined_layout.setOnClickListener(v -> {
            selectedFilter = 3;
            applySelectedFilter();
        });

        today_layout.setOnClickListener(v -> {
            selectedFilter = 4;
            applySelectedFilter();
        });

        week_layout.setOnClickListener(v -> {
            selectedFilter = 5;
            applySelectedFilter();
        });

        month_layout.setOnClickListener(v -> {
            selectedFilter = 6;
            applySelectedFilter();
        });

        // Simulating a tap on the all filter runs the first fetch with status "all" and sets the
        // initial highlight.
        all_layout.performClick();

        // Pull-to-refresh reloads the all filter, switching away from whichever filter was
        // selected.
        swipeContainer.setOnRefreshListener(() -> {
            all_layout.performClick();
        });
        // The spinner cycles through these four framework colours while refreshing.
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return view;
    }

    /**
     * Appends one row without notifying the adapter; the caller calls notifyDataSetChanged after
     * adding.
     */
    public void fillCardViewList(String artist_name, int amount, String song_name, int song_request_count, String profile_picture) {
        MusicianDataBeanClass musicianDataBeanClass = new MusicianDataBeanClass();

        musicianDataBeanClass.setArtist_name(artist_name);
        musicianDataBeanClass.setSong_amount(amount);
        musicianDataBeanClass.setSong_name(song_name);
        musicianDataBeanClass.setSong_request_count(song_request_count);
        musicianDataBeanClass.setProfile_picture(profile_picture);
        cardview_list.add(musicianDataBeanClass);
    }

    /*filter on item click*/
    void applySelectedFilter() {
        // Each case highlights one button, dims the other five and requests the matching status,
        // e.g. 4 gives "today"; 0 or any other value falls to default and changes nothing.
        switch (selectedFilter) {
            case 1:
                enable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                disable(today_layout, filter_today_tv, today_image);
                disable(week_layout, filter_week_tv, week_image);
                disable(month_layout, filter_month_tv, month_image);
                HIstoryAPI("all");
                break;
            case 2:
                enable(completed_layout, filter_completed_tv, completed_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                disable(today_layout, filter_today_tv, today_image);
                disable(week_layout, filter_week_tv, week_image);
                disable(month_layout, filter_month_tv, month_image);
                HIstoryAPI("completed");
                break;
            case 3:
                enable(declined_layout, filter_declined_tv, declined_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(today_layout, filter_today_tv, today_image);
                disable(week_layout, filter_week_tv, week_image);
                disable(month_layout, filter_month_tv, month_image);
                HIstoryAPI("declined");
                break;
            case 4:
                enable(today_layout, filter_today_tv, today_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                disable(week_layout, filter_week_tv, week_image);
                disable(month_layout, filter_month_tv, month_image);
                HIstoryAPI("today");
                break;
            case 5:
                enable(week_layout, filter_week_tv, week_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                disable(today_layout, filter_today_tv, today_image);
                disable(month_layout, filter_month_tv, month_image);
                HIstoryAPI("week");
                break;
            case 6:
                enable(month_layout, filter_month_tv, month_image);
                disable(all_layout, filter_all_tv, all_image);
                disable(completed_layout, filter_completed_tv, completed_image);
                disable(declined_layout, filter_declined_tv, declined_image);
                disable(today_layout, filter_today_tv, today_image);
                disable(week_layout, filter_week_tv, week_image);
                HIstoryAPI("month");
                break;
            default:
                break;
        }
    }

    /**
     * Selected look: yellow rounded background, black text and a visible icon.
     */
    void enable(LinearLayout layout, TextView textView, ImageView imageView) {
        layout.setBackgroundResource(R.drawable.rounded_filter_yellow_bg);
        textView.setTextColor(Color.parseColor("#000000"));
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Unselected look: black rounded background, white text and an invisible icon, which keeps its
     * space so the layout does not shift.
     */
    void disable(LinearLayout layout, TextView textView, ImageView imageView) {
        layout.setBackgroundResource(R.drawable.rounded_filter_black_bg);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        imageView.setVisibility(View.INVISIBLE);
    }

    /*API call for getting SOng History*/
    void HIstoryAPI(String status) {
        // The loading dialog covers the screen until onResponse or onFailure hides it.
        showMainDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The request sends the stored user id and the filter's status string; enqueue runs it
        // asynchronously and Retrofit on Android delivers the callbacks on the main thread, so
        // views can be touched there.
        Call<JsonElement> call = apiInterface.get_song_history(MyApp.userPreference.getUserId(), status);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // Clearing first drops the previous filter's rows, so a response with no usable
                // data leaves the list empty.
                cardview_list.clear();
                try {
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // A missing or non-boolean status is read as false and goes to the error
                        // branch.
                        Boolean status = jsonObject.optBoolean("status", false);

                        if (status) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject historyItem = (JSONObject) jsonArray.get(i);
                                String firstname = historyItem.optString("firstname");
                                String surname = historyItem.optString("lastname");
                                String amount = historyItem.optString("amount");
                                String songname = historyItem.optString("song_name");
                                String total_requests = historyItem.optString("total_requests");
                                String profile_picture = historyItem.optString("profile_picture");
                                // The name joins firstname and lastname with a space; amount is
                                // parsed as a float then truncated, so "98.75" becomes 98, and
                                // total_requests must be a plain integer. An empty or non-numeric
                                // value throws, and the catch below keeps the rows added before
                                // it.
                                fillCardViewList(firstname + " " + surname, (int) Float.parseFloat(amount), songname, Integer.parseInt(total_requests), profile_picture);
                                // The adapter is refreshed after every row, and once more after
                                // the loop.
                                musicianHistoryRecyclerAdapter.notifyDataSetChanged();
                            }
                            swipeContainer.setRefreshing(false);
                            musicianHistoryRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            swipeContainer.setRefreshing(false);
                            // When status is false the server's "response" text is shown as a
                            // toast, only while the fragment is still attached to an activity.
                            if (getActivity() != null)
                                Toast.makeText(getContext(), jsonObject.optString("response"), Toast.LENGTH_SHORT).show();
                            cardview_list.clear();
                            musicianHistoryRecyclerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null body, which Retrofit gives for non-2xx responses, just stops the
                        // spinner and shows the already cleared list.
                        swipeContainer.setRefreshing(false);
                        musicianHistoryRecyclerAdapter.notifyDataSetChanged();
                    }
                    // txtError is the empty-state message, shown whenever the list ends with no
                    // rows.
                    if (cardview_list.size() == 0) {
                        txtError.setVisibility(View.VISIBLE);
                    } else {
                        txtError.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse errors stop the refresh spinner, show the rows parsed so far and log.
                    // The loading dialog was already hidden before parsing.
                    swipeContainer.setRefreshing(false);
                    musicianHistoryRecyclerAdapter.notifyDataSetChanged();
                    txtError.setVisibility(cardview_list.size() == 0 ? View.VISIBLE : View.GONE);
                    Log.e("tag", e.toString());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the list is not cleared, so the previous filter's rows
                // remain visible with a toast of the error message.
                swipeContainer.setRefreshing(false);
                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Show main dialog
    public void showMainDialog() {
        // The dialog is built on the first call only; later calls just show the same instance.
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestWindowFeature has to come before setContentView, since Android rejects
            // feature requests once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            // Outside taps do not dismiss it; the back key still can, since cancelable is left
            // unchanged.
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    // Hide main dialog
    public void hideMainDialog() {
        // Checking isShowing makes the call harmless when no dialog was shown or it was already
        // dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
