/*
 * Lists the catalogue ordered by year. onViewCreated attaches an adapter over the still-empty
 * songs list at once, then getSongsByYear requests the "year" category. The reply is mapped with
 * Gson into FilterSong, its songs replace the list's contents, and a new adapter over the same
 * list is attached so the RecyclerView redraws. A failed request toasts the error and leaves
 * whatever list was shown before.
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.adapter.AudienceCategoryByYearAdapter;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.bean.FilterSong;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen 8: the global catalogue ordered by year, listed with AudienceCategoryByYearAdapter.
 */
public class SongCategoryByYearFragment extends BaseFragment {

    RecyclerView recyclerView;
    /**
     * Both adapters are built on this one list, and each reply clears and refills it in place
     * rather than swapping in a new one.
     */
    List<FilterSong.Songs> songs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_category_by_year, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.year_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An adapter is attached before any data arrives, so the RecyclerView has one to lay out
        // from the start.
        recyclerView.setAdapter(new AudienceCategoryByYearAdapter(getActivity(), songs));
        getSongsByYear();
    }

    void getSongsByYear() {
        showMainDialog();
        ApiClient.getClient().create(ApiInterface.class).getSongCatories("year").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // A null activity means the fragment was detached before the reply arrived;
                // returning skips the view and adapter work.
                if (response.body() == null || getActivity() == null) {
                    return;
                }
                FilterSong filterSong = new Gson().fromJson(response.body(), FilterSong.class);
                // The list is cleared before the status check, so a false status or a null song
                // list leaves it empty.
                songs.clear();
                if (filterSong.getStatus() && filterSong.getSongs() != null) {
                    songs.addAll(filterSong.getSongs());
                }
                // A fresh adapter is attached instead of notifying the old one; both point at the
                // same refilled list.
                recyclerView.setAdapter(new AudienceCategoryByYearAdapter(getActivity(), songs));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
