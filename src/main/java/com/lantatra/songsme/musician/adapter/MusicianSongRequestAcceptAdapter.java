/*
 * Lists accepted song requests with the artist, song name and amount. Each row has a card that
 * acts as a mark-complete button. A press is passed to the RecyclerItemButtonClickListener given
 * at construction, along with a fixed status string and the row position. The adapter itself
 * changes nothing on a press.
 */
package com.lantatra.songsme.musician.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatra.songsme.R;
import com.lantatra.songsme.musician.interfaces.RecyclerItemButtonClickListener;
import com.lantatra.songsme.musician.models.MusicianSongAcceptBeanClass;

import java.util.ArrayList;

public class MusicianSongRequestAcceptAdapter extends RecyclerView.Adapter<MusicianSongRequestAcceptAdapter.Init> {

    /**
     * Sent with every button press; this class never changes it.
     */
    String status = "marked";

    RecyclerItemButtonClickListener recyclerItemButtonClickListener;
    ArrayList<MusicianSongAcceptBeanClass> list;

    public MusicianSongRequestAcceptAdapter(ArrayList<MusicianSongAcceptBeanClass> list, RecyclerItemButtonClickListener recyclerItemButtonClickListener) {
        this.list = list;
        this.recyclerItemButtonClickListener = recyclerItemButtonClickListener;
    }

    @Override
    public Init onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.musician_song_request_accept_item, parent, false);
        return new Init(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Init init, final int position) {
        MusicianSongAcceptBeanClass msabc =  list.get(position);
        init.artist_name_tv.setText(msabc.getArtist_name());
        // Joining with an empty string turns the amount into text, so setText shows it instead of
        // treating a number as a resource id.
        init.song_amount_tv.setText("" + msabc.getSong_amount());
        init.song_name_tv.setText(msabc.getSong_name());
        // A new listener is set on each bind and captures that bind's position. The listener is
        // called with no null check, so the constructor needs a non-null one.
        init.mark_complete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerItemButtonClickListener.onButtonPressedListener(status,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Init extends RecyclerView.ViewHolder {

        TextView artist_name_tv, song_amount_tv, song_name_tv;
        CardView mark_complete_bt;

        public Init(@NonNull View itemView) {
            super(itemView);

            song_name_tv= itemView.findViewById(R.id.songNameTxt);
            song_amount_tv= itemView.findViewById(R.id.amountTxt);
            artist_name_tv= itemView.findViewById(R.id.artistNameTxt);
            mark_complete_bt= itemView.findViewById(R.id.mark_complete_bt);
        }
    }
}
