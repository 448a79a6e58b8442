/*
 * Binds a list of team-request senders into rows of the musician_team_request_item layout. Each
 * row shows the sender's name, picture, about text, city, song count and average rating. The
 * Accept and Decline buttons of each row report to the listener given at construction, with the
 * label "Accept" or "Declined" and the row position, so the caller decides what to do with the
 * request. The constructor stores the caller's list itself, not a copy, so the caller's changes
 * show once it notifies the adapter.
 */
package com.lantatra.songsme.musician.adapter;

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
import com.lantatra.songsme.bean.CheckAllTeamRequestsMusician;
import com.lantatra.songsme.musician.interfaces.RecyclerItemButtonClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MusicianTeamRequestsAdapter extends RecyclerView.Adapter<MusicianTeamRequestsAdapter.Init> {
    Context context;

    /**
     * Read by both getItemCount and onBindViewHolder, so it must be non-null for the adapter to
     * work.
     */
    List<CheckAllTeamRequestsMusician.Response.Sender> list;

    private RecyclerItemButtonClickListener recyclerItemButtonClickListener;
    private int adapterPosition;

    public MusicianTeamRequestsAdapter(List<CheckAllTeamRequestsMusician.Response.Sender> list, Context context, RecyclerItemButtonClickListener recyclerItemButtonClickListener)
    {
        this.list = list;
        this.context = context;
        this.recyclerItemButtonClickListener = recyclerItemButtonClickListener;
    }

    @NonNull
    @Override
    public Init onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.musician_team_request_item, parent, false);
        return new Init(view);
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated, so binding only has to
     * set values.
     */
    class Init extends RecyclerView.ViewHolder{
        TextView song_count_tv, artist_name_tv, location;
        Button accept_bt, decline_bt;
        CircleImageView profileImg;
        RatingBar ratingbar;
        TextView about;
        private Init(@NonNull View itemView) {
            super(itemView);
            this.song_count_tv = itemView.findViewById(R.id.numOfSongsTxt);
            this.artist_name_tv = itemView.findViewById(R.id.nameTxt);
            this.accept_bt = itemView.findViewById(R.id.acceptBtn);
            this.decline_bt = itemView.findViewById(R.id.declineBtn);
            this.location = itemView.findViewById(R.id.locationTxt);
            this.profileImg = itemView.findViewById(R.id.profileImg);
            this.about = itemView.findViewById(R.id.about);
            this.ratingbar = itemView.findViewById(R.id.ratingbar);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull Init holder, final int position) {
        adapterPosition = position;
        final CheckAllTeamRequestsMusician.Response.Sender sender = list.get(position);
        holder.artist_name_tv.setText(sender.getFirstname()+" "+sender.getLastname());
        Glide.with(context).load(sender.getProfile_picture()).into(holder.profileImg);
        holder.about.setText(sender.getAbout());
        holder.location.setText(sender.getCity());
        holder.song_count_tv.setText(sender.getTotal_songs());
        // The rating arrives as a string; for example "3.5" gives three and a half stars, while a
        // non-numeric value makes parseFloat throw NumberFormatException and a null one throws
        // NullPointerException.
        holder.ratingbar.setRating(Float.parseFloat(sender.getAvg_rating()));
        holder.accept_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the listener tells the two
                // buttons apart only by the strings "Accept" and "Declined".
                recyclerItemButtonClickListener.onButtonPressedListener("Accept",position);
            }
        });
        holder.decline_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerItemButtonClickListener.onButtonPressedListener("Declined",position);

            }
        });
        // Both branches set the visibility, so a recycled row never keeps its previous sender's
        // state; a null or empty city hides the line.
        if(sender.getCity() != null && !sender.getCity().equalsIgnoreCase(""))
            holder.location.setVisibility(View.VISIBLE);
        else
            holder.location.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
