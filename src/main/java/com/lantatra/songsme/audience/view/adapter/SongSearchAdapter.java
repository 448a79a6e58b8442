/*
 * Shows songs as tappable rows with author, name and a profile picture. A tap stores the chosen
 * song in Constants.SELECTED_MUSICIAN_SONG and asks AudienceActivity to show index 7,
 * SongRequestConfirmationFragment, so the context must be that activity. The songs list is static,
 * so the latest constructor call sets it for every instance.
 */
package com.lantatra.songsme.audience.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.models.GetSongs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SongSearchAdapter extends RecyclerView.Adapter<SongSearchAdapter.MyViewHolder>{
    Context context;
    private LayoutInflater inflater;
    /**
     * Shared across instances and replaced by each constructor call; the item count and every bind
     * read it.
     */
    public static List<GetSongs.Response> songs;

    /**
     * Stores the list before creating the inflater; the inflater reuses the constructor context
     * for every row.
     */
    public SongSearchAdapter(Context context, List<GetSongs.Response> songList) {
        this.context = context;
        this.songs = songList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.rv_item_song, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // song_tv receives the author prefixed with "By: " and artist_tv the song name.
        holder.song_tv.setText("By: "+songs.get(position).getSong_author());
        holder.artist_tv.setText(songs.get(position).getSong_name());
        Log.e("sc ", "onClick: clickeddd");
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("sc ", "onClick: clickeddd");
                // The song is looked up again at click time from the static list using the bound
                // position.
                Constants.SELECTED_MUSICIAN_SONG = songs.get(position);
                ((AudienceActivity)context).selectFragment(7);
            }
        });
        // A non-empty profile picture is loaded through Glide; an empty one shows the bundled
        // songme_logo drawable.
        if (!songs.get(position).getProfile_picture().
                equalsIgnoreCase("")) {
            Glide.with(context).load(songs.get(position).getProfile_picture()).into(holder.imgProfile);
        } else {
            Glide.with(context).load(R.drawable.songme_logo).into(holder.imgProfile);
        }
    }
    private void gotoConfirmSong(){

    }
    @Override
    public int getItemCount() {
        return songs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView artist_tv,song_tv;
        CircleImageView imgProfile;
        LinearLayout song_list_item_lt;
        public MyViewHolder(View v) {
            super(v);
            artist_tv = v.findViewById(R.id.artist_tv);
            song_tv = v.findViewById(R.id.song_tv);
            song_list_item_lt = v.findViewById(R.id.rv_song_item_lt);
            imgProfile=v.findViewById(R.id.imgProfile);
        }
    }
}
