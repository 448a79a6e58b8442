/*
 * Shows a read-only list of history rows, one for each MusicianDataBeanClass. Each row has the
 * artist name, song name, amount, request count and a round profile image loaded through Glide.
 * The adapter keeps the caller's list by reference and reads it on every bind, so changes to that
 * list appear only after the caller notifies the adapter.
 */
package com.lantatra.songsme.musician.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatra.songsme.R;
import com.lantatra.songsme.musician.MusicianDataBeanClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MusicianHistoryRecyclerAdapter extends RecyclerView.Adapter<MusicianHistoryRecyclerAdapter.Init> {

    ArrayList<MusicianDataBeanClass> list;
    Context context;

    public MusicianHistoryRecyclerAdapter(Context context, ArrayList<MusicianDataBeanClass> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Init onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_musician_history_songme_item, parent, false);
        return new Init(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Init init, int position) {
        MusicianDataBeanClass mdbc = list.get(position);

        init.artist_name_tv.setText(mdbc.getArtist_name());
        // Joining with an empty string turns the value into text. setText then shows it instead of
        // treating a number as a string resource id.
        init.song_amount_tv.setText("" + mdbc.getSong_amount());
        init.song_name_tv.setText(mdbc.getSong_name());
        init.song_request_count_tv.setText("" + mdbc.getSong_request_count());

        // Glide cancels any earlier load into the same recycled image view. During a fast scroll a
        // row therefore does not end up with another row's picture.
        Glide.with(context).load(mdbc.getProfile_picture()).into(init.audience_image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Init extends RecyclerView.ViewHolder {

        TextView artist_name_tv, song_request_count_tv, song_amount_tv, song_name_tv;
        CircleImageView audience_image;

        public Init(@NonNull View itemView) {
            super(itemView);

            song_name_tv = itemView.findViewById(R.id.songDetailTv);
            song_amount_tv = itemView.findViewById(R.id.amount);
            artist_name_tv = itemView.findViewById(R.id.cardview1_audienceName);
            song_request_count_tv = itemView.findViewById(R.id.song_request_count);
            audience_image = itemView.findViewById(R.id.audience_image);

        }
    }
}
