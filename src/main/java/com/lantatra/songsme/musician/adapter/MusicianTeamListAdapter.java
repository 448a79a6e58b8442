/*
 * Shows team members with their full name, city, song count, description, star rating and a
 * profile picture loaded through Glide. Each row has a remove button. A remove press goes to the
 * RecyclerItemButtonClickListener with an empty status string and the row position; the adapter's
 * list is left unchanged. clear and addAll let the caller replace the contents, and each is
 * followed by a full rebind.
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

import java.util.ArrayList;
import java.util.List;

public class MusicianTeamListAdapter extends RecyclerView.Adapter<MusicianTeamListAdapter.Init> {

    ArrayList<CheckAllTeamRequestsMusician.Response.Sender> list;
    Context context;
    /**
     * Holds the most recently inflated row view and is overwritten by every onCreateViewHolder.
     */
    View view;
    /**
     * Holds the position of the latest bind and is overwritten on every bind.
     */
    int position;
    private RecyclerItemButtonClickListener recyclerItemButtonClickListener;

    public MusicianTeamListAdapter(Context context, ArrayList<CheckAllTeamRequestsMusician.Response.Sender> list, RecyclerItemButtonClickListener recyclerItemButtonClickListener) {
        this.context = context;
        this.list = list;
        this.recyclerItemButtonClickListener = recyclerItemButtonClickListener;
    }

    public MusicianTeamListAdapter(ArrayList list, RecyclerItemButtonClickListener recyclerItemButtonClickListener) {
    }

    @NonNull
    @Override
    public Init onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.musician_team_list_item, parent, false);
        return new Init(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Init init, final int position) {
        this.position = position;
        // First and last name are joined with one space, so "first" and "last" give "first last".
        init.nameTxt.setText(list.get(position).getFirstname() + " " + list.get(position).getLastname());
        init.locationTxt.setText(list.get(position).getCity());
        init.numOfSongsTxt.setText(list.get(position).getTotal_songs() + " Songs");
        init.txtDescrption.setText(list.get(position).getAbout());
        // The average rating arrives as text and must be numeric, since Float.parseFloat throws on
        // null or non-numeric text. For example, "4.5" becomes 4.5f.
        init.ratingBar.setRating(Float.parseFloat(list.get(position).getAvg_rating()));
        Glide.with(context).load(list.get(position).getProfile_picture()).into(init.profileImg);

        // A new listener is set on each bind and captures that bind's position.
        init.remove_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerItemButtonClickListener.onButtonPressedListener("", position);
            }
        });

        // The city text is already set above. An empty or null city only hides the view, so the
        // row carries no blank line.
        if (list.get(position).getCity() != null && !list.get(position).getCity().equalsIgnoreCase("")) {
            init.locationTxt.setVisibility(View.VISIBLE);
        } else {
            init.locationTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the list in place. Because it is held by reference, the caller's list is emptied as
     * well.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without dropping duplicates, so calling clear first is what replaces the contents.
     */
    public void addAll(List<CheckAllTeamRequestsMusician.Response.Sender> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class Init extends RecyclerView.ViewHolder {

        TextView nameTxt, locationTxt, numOfSongsTxt, txtDescrption;
        RatingBar ratingBar;
        CircleImageView profileImg;

        Button remove_bt;

        private Init(@NonNull View itemView) {
            super(itemView);
            remove_bt = itemView.findViewById(R.id.remove_bt);
            nameTxt = itemView.findViewById(R.id.nameTxt);
            locationTxt = itemView.findViewById(R.id.locationTxt);
            numOfSongsTxt = itemView.findViewById(R.id.numOfSongsTxt);
            txtDescrption = itemView.findViewById(R.id.txtDescrption);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            profileImg = itemView.findViewById(R.id.profileImg);
        }
    }
}
