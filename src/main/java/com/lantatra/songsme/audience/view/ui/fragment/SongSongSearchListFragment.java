/*
 * Lists the songs of one musician or one global category, as chosen by the fragment arguments, and
 * lets searches replace that list in the same RecyclerView. onViewCreated reads "type" and then
 * either "musician_id" or "category" from the arguments. It then attaches an adapter over getsongs
 * and calls getSongs, which parses the reply by hand with org.json. Tapping the search icon with
 * non-blank text calls SearchSongs, which fills songLocal and swaps it in. Emptying the field
 * calls getSongs again to restore the full list. The switch sets filter to "artist" or "category",
 * which picks the part of the search reply that is shown.
 */
package com.lantatra.songsme.audience.view.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.google.gson.JsonElement;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.adapter.SongCategory;
import com.lantatra.songsme.audience.view.adapter.SongSearchAdapter;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.model.searchResponse;
import com.lantatra.songsme.musician.models.GetSongs;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongSongSearchListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from the arguments in onViewCreated. Whichever of musician_id and category that type
     * does not select is set to empty text.
     */
    String type,musician_id,category;
    ImageView imgSerch;
    EditText search_song_et;
    Dialog dialog;
    SwitchCompat swichCategory;

    private SongSearchAdapter  customAdapter;
    private SongCategory songAdapter;
    private RecyclerView recyclerView;

    List<GetSongs.Response> songLocal = new ArrayList<>();
    /**
     * getsongs backs the browse list from getSongs and songLocal backs the search results. Both
     * are shown in the single recyclerView by swapping adapters.
     */
    ArrayList<GetSongs.Response> getsongs=new ArrayList<>();

    /**
     * Defaults to "artist", the same value the switch sets when it is unchecked. SearchSongs
     * builds rows only for "artist" or "category".
     */
    String filter="artist";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_song_search_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler);
        search_song_et = view.findViewById(R.id.sarch_song_et);
        imgSerch = view.findViewById(R.id.imgSerch);
        imgSerch.setOnClickListener(this);
        swichCategory=view.findViewById(R.id.swichCategory);
        swichCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    search_song_et.setHint("Search category");
                    filter="category";
                } else {
                    search_song_et.setHint("Search song or artist");
                    filter="artist";
                }
            }
        });

        // The arguments must be set and must hold a "type" string before the view is created. Any
        // value other than "musician" (case ignored) is treated as a category listing, and
        // "category" is read instead.
        type=getArguments().getString("type");
        if (type.equalsIgnoreCase("musician")){
            musician_id =getArguments().getString("musician_id");
            category="";
        } else {
            musician_id = "";
            category =getArguments().getString("category");
        }

        search_song_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each time the field becomes empty, the full list is requested from the server
                // again and replaces any search results. Typing itself sends nothing.
                if (s.length()==0){
                    getSongs();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The adapter starts on the empty getsongs list and is replaced once getSongs returns.
        customAdapter=new SongSearchAdapter(getActivity(),getsongs);
        recyclerView.setAdapter(customAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getSongs();

    }

    /**
     * Loads the list for the chosen musician or category, sending the parameter that does not
     * apply as empty text. The reply arrives as a raw JsonElement rather than a typed model.
     */
    void getSongs() {
        showMainDialog();

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> call;
        if (type.equalsIgnoreCase("musician")){
        call = api.get_songs_by_category(musician_id,"");}
        else {
            call = api.get_songs_by_category("",category);

        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response != null) {
                    try {
                        // The list is cleared before the status check, so a response whose status
                        // is false (or an error reply) leaves it empty, and the list is told so.
                        getsongs.clear();
                        customAdapter.notifyDataSetChanged();
                        // Gson's JsonElement.toString gives the JSON text, which org.json then
                        // parses. A null body from a non-2xx reply throws here and is handled by
                        // the catch.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // With false as the default, a missing status counts as failure and the
                        // cleared list stays empty.
                        if (jsonObject.optBoolean("status", false)) {
                            // optJSONArray returns null when "response" is absent or is not an
                            // array. In that case the loop throws and the catch hides the dialog.
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                GetSongs.Response s = new GetSongs.Response();
                                // The two reply shapes differ: musician songs use song_name and
                                // song_author, and category songs use song and artist. optString
                                // yields empty text for a missing key, so the row is still added.
                                if (type.equalsIgnoreCase("musician")) {
                                    s.setSong_name(obj.optString("song_name"));
                                    s.setSong_author(obj.optString("song_author"));
                                    s.setDefault_amount(obj.optString("default_amount"));
                                    s.setMin_amount(obj.optString("min_amount"));
                                    s.setId(obj.optString("id"));
                                    s.setProfile_picture("");
                                    s.setType("musician");
                                } else {
                                    s.setSong_name(obj.optString("song"));
                                    s.setSong_author(obj.optString("artist"));
                                    s.setDefault_amount(obj.optString("default_amount"));
                                    s.setMin_amount(obj.optString("min_amount"));
                                    s.setId(obj.optString("id"));
                                    s.setProfile_picture("");
                                    s.setType("global");
                                }
                                getsongs.add(s);

                            }
                            // Rebinds the view to getsongs, replacing whatever adapter the last
                            // search left attached.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            customAdapter = new SongSearchAdapter(getActivity(), getsongs);
                            recyclerView.setAdapter(customAdapter);
                        }
                        hideMainDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideMainDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(),
                            t.getMessage(),
                            Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Built on the first call and reused afterwards, so the window setup runs once per fragment.
     * The dialog is not shown while the activity is finishing.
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
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void hideMainDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Blank or space-only text is ignored. Any other text is sent untrimmed by SearchSongs.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgSerch:
                if (search_song_et.getText().toString().trim().length()!=0){
                    SearchSongs(); }

                break;

        }

    }

    /**
     * Searches with the current text and filter and shows the results in the same recyclerView,
     * replacing the browse list until the field is emptied. filter is read again in the callback,
     * so toggling the switch mid-request changes which part of the reply is used.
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

                            // Only one part of the reply becomes rows: musician matches for
                            // "artist" and global matches for "category". For 2 musician and 5
                            // global matches, "artist" shows 2 rows and "category" shows 5.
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
                            }

                            // A new adapter over songLocal replaces the browse adapter, and
                            // customAdapter now refers to it.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            customAdapter=new SongSearchAdapter(getActivity(),songLocal);
                            recyclerView.setAdapter(customAdapter);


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

                hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(),
                            t.getMessage(),
                            Toast.LENGTH_SHORT).show();

            }
        });

    }


}
