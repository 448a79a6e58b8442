/*
 * Lets the audience browse song categories in a two-column grid and run text searches whose
 * results show in a separate list, with one of the two lists visible at a time. onViewCreated
 * finds the views, attaches adapters over the shared categories and songLocal lists, then calls
 * getSongs to load categories for Constants.MUSICIAN_SELECTED. Tapping the search icon with
 * non-blank text hides the grid and calls SearchSongs with the current filter. Emptying the text
 * field brings the grid back. The switch sets filter, which SearchSongs reads both when it sends
 * the query and when it maps the reply. Both requests share one progress dialog that is built on
 * first use.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.adapter.SongCategory;
import com.lantatra.songsme.audience.view.adapter.SongSearchAdapter;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.model.get_songs_categories_response;
import com.lantatra.songsme.model.searchResponse;
import com.lantatra.songsme.model.songcategoryupdate;
import com.lantatra.songsme.musician.models.GetSongs;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongSongSearchFragment extends BaseFragment implements View.OnClickListener {


    ImageView imgSerch;
    EditText search_song_et;
    Dialog dialog;
    SwitchCompat swichCategory;

    private SongSearchAdapter  customAdapter;
    private SongCategory categoryAdapter;
    /**
     * recyclerView holds the category grid and recyclerSearch holds the search results. onClick
     * and the text watcher always set one of them GONE and the other VISIBLE together.
     */
    private RecyclerView recyclerView,recyclerSearch;

    /**
     * Backs the search list. SearchSongs clears and refills this same instance, so every adapter
     * built over it sees the new rows.
     */
    List<GetSongs.Response> songLocal = new ArrayList<>();
    /**
     * Backs the category grid. getSongs refills it in place, with musician categories first and
     * global ones after them.
     */
    ArrayList<songcategoryupdate> categories=new ArrayList<>();

    /**
     * Sent to the server as the search filter: empty text for a combined song-or-artist search, or
     * "category" while the switch is on. SearchSongs also branches on it to decide which parts of
     * the reply become rows.
     */
    String filter="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_song_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerSearch = view.findViewById(R.id.recyclerSearch);

        search_song_et = view.findViewById(R.id.sarch_song_et);
        imgSerch = view.findViewById(R.id.imgSerch);
        // Clicks go to onClick, which dispatches on the view id.
        imgSerch.setOnClickListener(this);
        swichCategory=view.findViewById(R.id.swichCategory);
        // Only the hint and filter change here. No request is sent until the search icon is
        // tapped, so a toggle applies to the next search.
        swichCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    search_song_et.setHint("Search category");
                    filter="category";
                } else {
                    search_song_et.setHint("Search song or artist");
                    filter="";
                }
            }
        });

        search_song_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the field becomes empty, for example after the last character is
                // deleted. Typing never starts a search. This returns to the category grid but
                // leaves the old search rows in songLocal.
                if (s.length()==0){
                 recyclerSearch.setVisibility(View.GONE);
                 recyclerView.setVisibility(View.VISIBLE);
               } }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Two columns, vertical. The grid starts on the empty categories list and is
        // refilled once getSongs returns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        categoryAdapter = new SongCategory(getContext(), categories);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setLayoutManager(mLayoutManager);

        // The search list starts on the empty songLocal and stays hidden until the first search.
        customAdapter=new SongSearchAdapter(getActivity(),songLocal);
        recyclerSearch.setAdapter(customAdapter);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called once per view creation and only after both adapters exist, because its callback
        // calls notifyDataSetChanged on categoryAdapter.
        getSongs();

    }

    /**
     * Fetches the selected musician's categories and rebuilds the grid. Retrofit delivers the
     * callback on the main thread, so the callback can touch the adapter and views directly. The
     * dialog is shown first and hidden again on the success, false-status, exception and failure
     * paths.
     */
    void getSongs() {
        showMainDialog();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        // The id comes from Constants.MUSICIAN_SELECTED, which must be set before this fragment
        // creates its view.
        api.get_songs_categories(Constants.MUSICIAN_SELECTED.getUserId()).enqueue(new Callback<get_songs_categories_response>() {
            @Override
            public void onResponse(Call<get_songs_categories_response> call, Response<get_songs_categories_response> response) {
                if (response != null) {
                    try {
                       // The list is cleared before the status check, so a response whose status
                       // is false (or an error reply) leaves it empty, and the grid is told so.
                       categories.clear();
                       categoryAdapter.notifyDataSetChanged();
                        // For a non-2xx reply Retrofit gives a null body, so this line throws and
                        // the catch below hides the dialog.
                        if (response.body().getStatus()) {
                         // Musician categories carry their id and name in the first two
                         // constructor slots and leave the third empty. Global ones below fill
                         // only the third slot. With 3 musician and 2 global categories, the grid
                         // gets 5 cells in 3 rows, with the musician entries at positions 0 to 2.
                         for (int i = 0; i < response.body().getResponse().getMusician().size(); i++) {
                              songcategoryupdate s=new songcategoryupdate(
                                      response.body().getResponse().getMusician().get(i).getMusician_id(),
                                      response.body().getResponse().getMusician().get(i).getCategory_name(),
                                      "",
                                      "musician");
                              categories.add(s);
                                }
                            for (int i = 0; i < response.body().getResponse().getGlobal().size(); i++) {
                                songcategoryupdate s=new songcategoryupdate(
                                        "",
                                        "",
                                        response.body().getResponse().getGlobal().get(i).getCategory(),
                                        "global");
                                categories.add(s);
                            }

                            // A fresh layout manager and adapter are attached over the same
                            // categories list. The field now points at the new adapter, so the
                            // next clear-and-notify reaches the adapter that is attached.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(mLayoutManager);
                            categoryAdapter = new SongCategory(getActivity(), categories);
                            recyclerView.setAdapter(categoryAdapter);


                        }
                        hideMainDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideMainDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<get_songs_categories_response> call, Throwable t) {

                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(),
                            t.getMessage(),
                            Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Builds the dialog on first use and reuses it afterwards, so the window setup runs once per
     * fragment instance. requestWindowFeature has to come before setContentView. The dialog is not
     * shown while the activity is finishing.
     */
    public void showMainDialog() {
        if (dialog == null) {
            dialog = new Dialog(getContext());

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setCanceledOnTouchOutside(false);
        }

        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already dismissed, so every callback path
     * can call it.
     */
    public void hideMainDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only the search icon is handled. Blank or space-only input is ignored and leaves the current
     * list on screen.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgSerch:
                if (search_song_et.getText().toString().trim().length()!=0){
                    recyclerSearch.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // The check trims the text, but SearchSongs sends it raw, so "  rock " passes
                    // here and reaches the server with its spaces.
                    SearchSongs(); }

                break;

        }

    }

    /**
     * Sends the typed text and filter to the search endpoint and rebuilds the results list from
     * the reply. filter is read again inside the callback, so a toggle made while the request is
     * in flight changes which parts of the reply are used.
     */
    void SearchSongs() {
        showMainDialog();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.search(search_song_et.getText().toString(),filter).enqueue(new Callback<searchResponse>() {
            @Override
            public void onResponse(Call<searchResponse> call, Response<searchResponse> response) {
                if (response != null) {
                    try {
                       songLocal.clear();
                       customAdapter.notifyDataSetChanged();
                        if (response.body().isStatus()) {

                            // Each branch maps reply entries to GetSongs.Response and tags them
                            // "musician" or "global". Musician entries use song_name and
                            // song_author, while global ones use song and artist. Profile pictures
                            // are set to empty text.
                            if (filter.equalsIgnoreCase("artist")) {
                                for (int i = 0; i < response.body().getResponse().getMusician().size(); i++) {
                                    GetSongs.Response s = new GetSongs.Response();
                                    s.setSong_name(response.body().getResponse().getMusician().get(i).getSong_name());
                                    s.setSong_author(response.body().getResponse().getMusician().get(i).getSong_author());
                                    s.setDefault_amount(response.body().getResponse().getMusician().get(i).getDefault_amount());
                                    s.setMin_amount(response.body().getResponse().getMusician().get(i).getMin_amount());
                                    s.setId(response.body().getResponse().getMusician().get(i).getId());
                                    s.setProfile_picture("");
                                    s.setType("musician");
                                    songLocal.add(s);
                                }
                            } else if (filter.equalsIgnoreCase("category")) {
                                for (int i = 0; i < response.body().getResponse().getGlobal().size(); i++) {
                                    GetSongs.Response s = new GetSongs.Response();
                                    s.setSong_name(response.body().getResponse().getGlobal().get(i).getSong());
                                    s.setSong_author(response.body().getResponse().getGlobal().get(i).getArtist());
                                    s.setDefault_amount(response.body().getResponse().getGlobal().get(i).getDefault_amount());
                                    s.setMin_amount(response.body().getResponse().getGlobal().get(i).getMin_amount());
                                    s.setId(response.body().getResponse().getGlobal().get(i).getId());
                                    s.setProfile_picture("");
                                    s.setType("global");
                                    songLocal.add(s);
                                }
                            } else {
                                // With the empty filter both parts are shown, musician songs
                                // first. For example, 4 musician and 6 global matches give 10
                                // rows, with indices 0 to 3 being musician songs.
                                for (int i = 0; i < response.body().getResponse().getMusician().size(); i++) {
                                    GetSongs.Response s = new GetSongs.Response();
                                    s.setSong_name(response.body().getResponse().getMusician().get(i).getSong_name());
                                    s.setSong_author(response.body().getResponse().getMusician().get(i).getSong_author());
                                    s.setDefault_amount(response.body().getResponse().getMusician().get(i).getDefault_amount());
                                    s.setMin_amount(response.body().getResponse().getMusician().get(i).getMin_amount());
                                    s.setId(response.body().getResponse().getMusician().get(i).getId());
                                    s.setProfile_picture("");
                                    s.setType("musician");
                                    songLocal.add(s);
                                }

                                for (int i = 0; i < response.body().getResponse().getGlobal().size(); i++) {
                                    GetSongs.Response s = new GetSongs.Response();
                                    s.setSong_name(response.body().getResponse().getGlobal().get(i).getSong());
                                    s.setSong_author(response.body().getResponse().getGlobal().get(i).getArtist());
                                    s.setDefault_amount(response.body().getResponse().getGlobal().get(i).getDefault_amount());
                                    s.setMin_amount(response.body().getResponse().getGlobal().get(i).getMin_amount());
                                    s.setId(response.body().getResponse().getGlobal().get(i).getId());
                                    s.setProfile_picture("");
                                    s.setType("global");
                                    songLocal.add(s);
                                }
                                }

                            // A new adapter over songLocal replaces customAdapter, so the next
                            // search's notify reaches the adapter that is attached.
                            recyclerSearch.setLayoutManager(new LinearLayoutManager(getContext()));
                            customAdapter=new SongSearchAdapter(getActivity(),songLocal);
                            recyclerSearch.setAdapter(customAdapter);


                        }
                        hideMainDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideMainDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<searchResponse> call, Throwable t) {

                // The dialog is hidden first, and the toast only appears while the fragment is
                // attached. songLocal was not cleared, so the search list keeps its previous rows.
                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(),
                            t.getMessage(),
                            Toast.LENGTH_SHORT).show();

            }
        });

    }


}
