/*
 * Shows a list of accepted song requests in a RecyclerView and, when a row's button is pressed,
 * opens a modal dialog that closes only through its completed button. The list is created empty in
 * onViewCreated, handed to the adapter by reference and then filled with one fixed entry, so the
 * adapter renders whatever fillCardViewList appends. The host activity is kept as a listener only
 * when it is a MusicianActivity.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatra.songsme.R;
import com.lantatra.songsme.musician.MusicianActivity;
import com.lantatra.songsme.musician.adapter.MusicianSongRequestAcceptAdapter;
import com.lantatra.songsme.musician.interfaces.FragmentInteractionListerner;
import com.lantatra.songsme.musician.interfaces.RecyclerItemButtonClickListener;
import com.lantatra.songsme.musician.models.MusicianSongAcceptBeanClass;

import java.util.ArrayList;

public class MusicianAfterSongRequestAcceptFrg extends Fragment implements RecyclerItemButtonClickListener {

    /**
     * Stays null when the host is not a MusicianActivity; nothing in this class reads it.
     */
    private FragmentInteractionListerner fragmentInteractionListerner;
    private RecyclerView song_request_accept_recyclerView;
    private MusicianSongRequestAcceptAdapter musicianSongRequestAcceptAdapter;
    private ArrayList<MusicianSongAcceptBeanClass> cardview_list;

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
        return inflater.inflate(R.layout.fragment_musician_song_request_accept, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        song_request_accept_recyclerView = view.findViewById(R.id.song_request_accept_recyclerView);
        song_request_accept_recyclerView.setNestedScrollingEnabled(false);
        cardview_list = new ArrayList<>();
        song_request_accept_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this same list instance, and this fragment is passed as the
        // RecyclerItemButtonClickListener that receives row button presses.
        musicianSongRequestAcceptAdapter = new MusicianSongRequestAcceptAdapter(cardview_list, this);
        song_request_accept_recyclerView.setAdapter(musicianSongRequestAcceptAdapter);
        fillCardViewList();
    }

    // Fill recyclerview
    private void fillCardViewList() {
        // Appends one fixed entry (artist Mike, amount 98) to the list the adapter already holds.
        MusicianSongAcceptBeanClass musicianSongAcceptBeanClass = new MusicianSongAcceptBeanClass();

        musicianSongAcceptBeanClass.setArtist_name("Mike");
        musicianSongAcceptBeanClass.setSong_amount(98);
        musicianSongAcceptBeanClass.setSong_name("crocodile rock by Elton John");
        cardview_list.add(musicianSongAcceptBeanClass);
    }

    // Item button listener
    @Override
    public void onButtonPressedListener(Object object, int position) {
        // completed button
        final Dialog dialog = new Dialog(getActivity());
        // Every row opens the same dialog, since the pressed item and its position are not used.
        dialog.setContentView(R.layout.dialog_muscician_song_request_accepted);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CardView completed_bt = dialog.findViewById(R.id.completed_bt);
        completed_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        // With outside touches and the back key both disabled, tapping completed_bt is the only
        // way to dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
