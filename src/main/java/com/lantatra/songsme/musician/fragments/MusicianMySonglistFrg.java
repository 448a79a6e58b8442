/*
 * Shows the signed-in musician's songs in a list and lets them add a new song from four input
 * fields. Once the view exists, findIds binds the widgets and getSongs loads the list from the
 * server, building a new MusicianMySongListAdapter from the parsed entries. Tapping the create
 * button runs createsongapi, which checks the fields in order, posts the new song and, on a
 * success status, loads the list again. Both requests share one progress dialog, built on first
 * use, shown before each call and dismissed in its callbacks.
 */
package com.lantatra.songsme.musician.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.base.BaseFragment;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.adapter.MusicianMySongListAdapter;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;
import com.lantatra.songsme.musician.models.GetSongs;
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

public class MusicianMySonglistFrg extends BaseFragment implements View.OnClickListener {

    /**
     * Set only when the host is a MusicianActivity; otherwise it stays null.
     */
    private FragmentInteractionListerner fragmentInteractionListerner;
    private RecyclerView recyclerView;
    /**
     * Cleared at the start of every non-null response in getSongs, so a second load replaces the
     * old entries instead of adding to them.
     */
    List<GetSongs.Response> getsongs = new ArrayList<>();
    EditText songDescTxt, artistDescTxt,def_amt,minamount;
    Button createsong;
    /**
     * Built once by the first showMainDialog call and reused by every later request.
     */
    Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MusicianActivity) {
            fragmentInteractionListerner = (MusicianActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musician_my_song_list,
                container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The widgets must be bound first, because the getSongs callback writes into recyclerView.
        findIds(view);

        getSongs();
    }


    private void findIds(View view) {
        recyclerView = view.findViewById(R.id.mySongListRecycleView);
        songDescTxt = view.findViewById(R.id.songDescTxt);
        artistDescTxt = view.findViewById(R.id.artistDescTxt);
        createsong = view.findViewById(R.id.createsong);
        def_amt = view.findViewById(R.id.def_amt);
        minamount = view.findViewById(R.id.minamount);

        createsong.setOnClickListener(this);
        // getSongs sets a fresh layout manager again after each successful load.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Loads the songs for the user id stored in MyApp.userPreference asynchronously; Retrofit on
     * Android runs these callbacks on the main thread, so they can touch views directly.
     */
    public void getSongs() {

        showMainDialog();

        Call<JsonElement> post = ApiClient.getClient().create(ApiInterface.class).get_musician_songs(MyApp.userPreference.getUserId());

        post.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {


                // Retrofit gives a null body for a non-successful HTTP response, so parsing is
                // skipped but the dialog is still hidden below.
                if (response.body() != null) {

                    try {

                        getsongs.clear();

                        JSONObject obj = new JSONObject(response.body().toString());
                        // A missing status reads as false; the list is then left cleared and the
                        // adapter is not rebuilt.
                        boolean status = obj.optBoolean("status", false);
                        if (status) {

                            JSONArray array = obj.optJSONArray("response");
                            // Each array element becomes one row; optString returns "" for a
                            // missing key, so an array of three objects with no song_author gives
                            // three rows with empty authors.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject response_Obj = array.getJSONObject(i);

                                GetSongs.Response track = new GetSongs.Response();
                                track.setSong_name(response_Obj.optString("song_name"));
                                track.setSong_author(response_Obj.optString("song_author"));
                                track.setId(response_Obj.optString("id"));

                                getsongs.add(track);
                            }
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(linearLayoutManager);
                            // A new adapter is attached on every load instead of refreshing the
                            // previous one.
                            recyclerView.setAdapter(new MusicianMySongListAdapter(getActivity(), getsongs));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and the dialog is still dismissed after
                        // the try.
                        e.printStackTrace();
                    }
                }
                // Sits outside the try, so it runs whether the body was null, the status false or
                // parsing failed.
                hideMainDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
// The "" + prefix turns a null failure message into the text "null" rather than passing null to
// the toast.
hideMainDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the create button registers this listener, and views are compared by reference.
        if (view==createsong){
            createsongapi();
        }
    }

    /**
     * Checks song name, artist, minimum amount and default amount in that order; the first empty
     * field shows its toast and no request is sent. Only emptiness is tested, so text of just
     * spaces passes.
     */
    public void createsongapi() {

        if (songDescTxt.getText().toString().isEmpty()) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "please Enter Song Name", Toast.LENGTH_SHORT).show();
        } else if (artistDescTxt.getText().toString().isEmpty()) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "please Enter artist Name", Toast.LENGTH_SHORT).show();
        } else if (minamount.getText().toString().isEmpty()) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "please Enter Minimum amount", Toast.LENGTH_SHORT).show();
        } else if (def_amt.getText().toString().isEmpty()) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "please Enter Default amount", Toast.LENGTH_SHORT).show();
        } else {
            showMainDialog();

            // The default amount is passed before the minimum amount, so this order must stay in
            // line with the parameter order of songcreate.
            Call<JsonElement> createSongCall = ApiClient.getClient().create(ApiInterface.class).songcreate(MyApp.userPreference.getUserId(), songDescTxt.getText().toString(), artistDescTxt.getText().toString(), def_amt.getText().toString(), minamount.getText().toString());
            createSongCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // The dialog is dismissed first so that the getSongs call below can show it
                    // again.
                    hideMainDialog();
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body().toString());

                            boolean status = obj.optBoolean("status", false);
                            if (status) {

                                // The success message sits in a nested "response" object, not at
                                // the top level.
                                JSONObject responseObject = obj.optJSONObject("response");
                                String  message = responseObject.optString("message");
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }

                                // Refetching makes the new song appear; it also reopens the
                                // progress dialog, so it runs only while attached.
                                if (getActivity() != null)
                                    getSongs();

                            }

                        } catch (JSONException e) {
                            // Parse errors are only logged; the dialog was already hidden at the
                            // top of onResponse.
                            e.printStackTrace();
                        }

                    }
                }


                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    hideMainDialog();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * On first use, builds a dialog with a transparent window, no title and dialog_layout as its
     * content, which cannot be closed by touching outside it. requestWindowFeature has to come
     * before setContentView, as Android requires. Later calls reuse that dialog and show it unless
     * the activity is finishing.
     */
    public void showMainDialog() {

        if (dialog == null) {

            dialog = new Dialog(getContext());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_layout);

            dialog.setCanceledOnTouchOutside(false);
        }

        if (!getActivity().isFinishing())
            dialog.show();

    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so every callback can call
     * it unconditionally.
     */
    public void hideMainDialog() {

        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();

        }

    }

}
