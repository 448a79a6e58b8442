/*
 * Lists the global catalogue's category names in a vertical list. Once the view exists,
 * onViewCreated attaches a LinearLayoutManager and a SongCategoryAdapter to the RecyclerView, then
 * calls getCategories. getCategories asks the server for the "category" list through Retrofit,
 * writes the names into the static SongCategoryAdapter.categoryname and tells the adapter to
 * redraw. The BaseFragment loading dialog is shown before the call and hidden in both the reply
 * and the failure callback.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.adapter.SongCategoryAdapter;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen 4: the global catalogue's categories, listed with SongCategoryAdapter.
 */
public class SongCategorySearchFragment extends BaseFragment {

    RecyclerView recyclerView;
    SongCategoryAdapter songCategoryAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_category_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.category_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given only the activity; getCategories fills the static
        // SongCategoryAdapter.categoryname and then notifies this adapter.
        songCategoryAdapter = new SongCategoryAdapter(getActivity());
        recyclerView.setAdapter(songCategoryAdapter);
        // Runs on every view creation, so coming back to this screen fetches the list again.
        getCategories();
    }

    void getCategories() {
        showMainDialog();
        ApiClient.getClient().create(ApiInterface.class).getSongCatories("category").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // A reply without a body, which Retrofit gives for an HTTP error status, leaves
                // the current list unchanged.
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // The shared list is cleared before status is checked, so a reply with status
                    // false or no "songs" empties the screen. Example:
                    // {"status":true,"songs":[{"category":"Pop"},{"category":"Rock"}]} gives two
                    // rows, Pop and Rock.
                    SongCategoryAdapter.categoryname.clear();
                    if (jsonObject.optBoolean("status", false)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("songs");
                        // The null check sits in the loop condition, so a missing "songs" array
                        // runs no iterations; an entry without "category" adds an empty string.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            SongCategoryAdapter.categoryname.add(jsonArray.getJSONObject(i).optString("category"));
                        }
                    }
                    songCategoryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed body is only logged; if the failure is inside the loop, the list
                    // keeps the rows added so far and the adapter is not notified.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The dialog is hidden even when detached; the toast needs an activity, so it is
                // skipped then.
                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
