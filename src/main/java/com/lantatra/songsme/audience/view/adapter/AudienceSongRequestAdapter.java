/*
 * Binds a list of musicians into song-request rows: each row shows name, about text, distance,
 * song count, average rating, an online badge and a profile picture loaded with Glide. Tapping a
 * row's button stores that musician in Constants.MUSICIAN_SELECTED and asks the hosting
 * AudienceActivity to show screen 5, SongSongSearchFragment, so the context passed in must be that
 * activity. The list lives in a static field that each constructor call replaces.
 */
package com.lantatra.songsme.audience.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.model.bean.Musicians;
import com.lantatra.songsme.model.bean.config.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AudienceSongRequestAdapter extends RecyclerView.Adapter<AudienceSongRequestAdapter.Init> {

    Context context;
    /**
     * Static, so it is shared by all instances and outlives the adapter; the latest constructor
     * call decides what every instance reads.
     */
    public static List<Musicians.MusicianDetail> list;

    public AudienceSongRequestAdapter(Context context, List<Musicians.MusicianDetail> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Init onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.audience_song_request_recycler_item, parent, false);
        return new Init(v);
    }


    @Override
    public void onBindViewHolder(@NonNull Init holder, final int position) {

        final Musicians.MusicianDetail model = list.get(position);
        // Formats the radius with two decimals in the default locale, so 3.14159 becomes "3.14
        // meter".
        String radiusText=String.format("%.2f", model.getMusicianRadius());
        holder.locationTxt.setText(radiusText +" meter");

        // An empty picture string falls back to the bundled avatar drawable; otherwise the string
        // is handed to Glide as the image source.
        if (model.getProfilePicture().isEmpty()) {
            Glide.with(context).load(R.drawable.avtaar).into(holder.profileImg);
        } else {
            Glide.with(context).load(model.getProfilePicture()).into(holder.profileImg);
        }
        holder.artist_name_tv.setText(model.getFirstname() + " " + model.getLastname());
        holder.about.setText(model.getAbout());
        holder.numOfSongsTxt.setText(model.getSongCount() +" Songs");
        holder.sendSongReqBtn.setTag(position);
        // The listener reads the list at the bound position only when clicked, so it gets whatever
        // the static list holds at that moment.
        holder.sendSongReqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // it will create constant and save musician detail and jump fragment
                Constants.MUSICIAN_SELECTED = list.get(position);
                ((AudienceActivity) context).selectFragment(5);
            }
        });
        // The bar shows the musician's average rating, empty when it is zero.
        if(model.getAvgRating()==0){
            holder.ratingbar_Aud.setRating(0);
        }else {
            holder.ratingbar_Aud.setRating(model.getAvgRating());
        }


        // Online state is a string: "1" shows an ACTIVE badge, "0" an AWAY badge with a different
        // background, and any other value hides the badge with GONE so it takes no space.
        if (model.getIsOnline().equalsIgnoreCase("1")) {
            holder.txtActive.setVisibility(View.VISIBLE);
            holder.txtActive.setText("ACTIVE");
            holder.txtActive.setBackground(context.getResources().getDrawable(R.drawable.roundhover));
        } else  if (model.getIsOnline().equalsIgnoreCase("0")){
            holder.txtActive.setVisibility(View.VISIBLE);
            holder.txtActive.setText("AWAY");
            holder.txtActive.setBackground(context.getResources().getDrawable(R.drawable.roundhoveraway));
        } else {
            holder.txtActive.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class Init extends RecyclerView.ViewHolder {

        TextView artist_name_tv;
        Button sendSongReqBtn;
        CircleImageView profileImg;
        TextView locationTxt, numOfSongsTxt, about ,txtActive;
        RatingBar ratingbar_Aud;

        public Init(@NonNull View itemView) {
            super(itemView);
            artist_name_tv = itemView.findViewById(R.id.nameTxt);
            sendSongReqBtn = itemView.findViewById(R.id.sendSongReqBtn);
            profileImg = itemView.findViewById(R.id.profileImg);
            about = itemView.findViewById(R.id.about);
            locationTxt = itemView.findViewById(R.id.locationTxt);
            numOfSongsTxt = itemView.findViewById(R.id.numOfSongsTxt);
            ratingbar_Aud=itemView.findViewById(R.id.ratingbar_Aud);
            txtActive = itemView.findViewById(R.id.txtActive);

        }
    }
}
