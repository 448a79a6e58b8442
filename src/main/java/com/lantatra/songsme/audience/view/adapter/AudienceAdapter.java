/*
 * Shows a list of song-request history entries, each drawn with one of five layouts chosen by the
 * entry's status string. getItemViewType maps the status to a view-type code, onCreateViewHolder
 * inflates the matching layout, Init looks up that layout's views, and onBindViewHolder fills the
 * amount, picture, name and song. For every status except accepted, a tap on the status view
 * stores the entry in Constants.SELECTED_HISTORY and then notifies the HistoryItemListenter with
 * the row position. The list lives in a static field, so all adapter instances share whichever
 * list was passed last.
 */
package com.lantatra.songsme.audience.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatra.songsme.R;
import com.lantatra.songsme.bean.GetSongHistory;
import com.lantatra.songsme.model.bean.Audience_Data;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.presenter.listeners.HistoryItemListenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.Init> {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and Init compare against the
     * same values, so changing one number changes which layout a status gets.
     */
    public static int ACCEPTED = 0, Pending = 1, Timeout = 2, Completed = 3, Declined = 4;
    /**
     * Static: each constructor call overwrites this class-wide list, and every adapter instance
     * reads its rows and count from it.
     */
    public static List<GetSongHistory.Response> gethistory = new ArrayList<>();
    HistoryItemListenter itemListenter;
    Context context;
    List<Audience_Data> list;

    /**
     * Stores the caller's list reference without copying, so later changes to that list appear
     * once the adapter is notified.
     */
    public AudienceAdapter(Context context, List<GetSongHistory.Response> gethistory, HistoryItemListenter itemListenter) {

        this.gethistory = gethistory;
        this.itemListenter = itemListenter;
        this.context = context;


    }

    /**
     * Matching is exact and case-sensitive; a null status or any unlisted text falls back to
     * Timeout. For example "pending" gives 1, while "Pending" or "expired" gives 2.
     */
    @Override
    public int getItemViewType(int position) {


        if (gethistory.get(position).getStatus() != null) {

            if (gethistory.get(position).getStatus().equals("pending")) {

                return Pending;

            } else if (gethistory.get(position).getStatus().equals("accepted")) {

                return ACCEPTED;
            } else if (gethistory.get(position).getStatus().equals("declined")) {

                return Declined;
            } else if (gethistory.get(position).getStatus().equals("completed")) {

                return Completed;
            } else {

                return Timeout;
            }
        } else
            return Timeout;

    }

    @NonNull
    @Override
    public Init onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.e("working", "working");

        View rootView = null;
        if (viewType == ACCEPTED) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_approved_songme_item, parent, false);
        } else if (viewType == Pending) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_waiting_songme_item, parent, false);
        } else if (viewType == Timeout) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_timeout_songme_item, parent, false);
        } else if (viewType == Completed) {
            // Completed entries get the add-feedback layout rather than a layout of their own
            // status name.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_addfeedback_songme_item, parent, false);
        } else if (viewType == Declined) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_declined_songme_item, parent, false);
        }
        // The view type is passed on so Init knows which set of view ids to look up.
        return new Init(rootView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull Init holder, final int position) {

        final GetSongHistory.Response getSongHistory = gethistory.get(position);

        // Accepted rows fill the texts and picture but attach no click listener and leave
        // response_et untouched; holders are only reused within the same view type, so no listener
        // from another status carries over.
        if (getItemViewType(position) == ACCEPTED) {

            holder.amount_et.setText("$ " + getSongHistory.getAmount());
            Glide.with(context).load(getSongHistory.getProfile_picture()).into(holder.audience_image);
            holder.audience_name_et.setText(getSongHistory.getFirstname());
            holder.song_name_et.setText(getSongHistory.getSongname());
            Log.e("sd", "onBindViewHolder: accepted");

        } else if (getItemViewType(position) == Pending) {

            // The amount is shown as "$ " plus the raw value, so an amount of 5 shows as "$ 5".
            holder.amount_et.setText("$ " + getSongHistory.getAmount());

            Glide.with(context).load(getSongHistory.getProfile_picture()).into(holder.audience_image);
            holder.audience_name_et.setText(getSongHistory.getFirstname());
            holder.song_name_et.setText(getSongHistory.getSongname());
            // Pending is the only type that writes the timer expiry text into response_et.
            holder.response_et.setText(getSongHistory.getTimer_expires());
            // The handler uses the position captured at bind time and reads the entry from
            // gethistory only when tapped.
            holder.status_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Constants.SELECTED_HISTORY is set before the listener fires, so it already holds
                    // this item when the callback runs.
                    Constants.SELECTED_HISTORY = gethistory.get(position);
                    // Pending rows report through ontimeout, while Timeout, Completed and Declined
                    // rows report through onAcceptPressed.
                    itemListenter.ontimeout(position);
                }
            });


        } else if (getItemViewType(position) == Timeout) {

            holder.amount_et.setText("$ " + getSongHistory.getAmount());
            Glide.with(context).load(getSongHistory.getProfile_picture()).into(holder.audience_image);
            holder.audience_name_et.setText(getSongHistory.getFirstname());
            holder.song_name_et.setText(getSongHistory.getSongname());
            holder.status_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.SELECTED_HISTORY = gethistory.get(position);
                    itemListenter.onAcceptPressed(position);
                }
            });


            // A review value of "yes" in any letter case hides the status view so it cannot be
            // tapped again; any other value shows it. This expects getReview to return a non-null
            // string.
            if (gethistory.get(position).getReview().equalsIgnoreCase("yes")) {

                holder.status_et.setVisibility(View.GONE);
            } else {

                holder.status_et.setVisibility(View.VISIBLE);
            }


        } else if (getItemViewType(position) == Completed) {
            holder.amount_et.setText("$ " + getSongHistory.getAmount());
            Glide.with(context).load(getSongHistory.getProfile_picture()).into(holder.audience_image);
            holder.audience_name_et.setText(getSongHistory.getFirstname());
            holder.song_name_et.setText(getSongHistory.getSongname());
            holder.status_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.SELECTED_HISTORY = gethistory.get(position);
                    itemListenter.onAcceptPressed(position);
                }
            });

            // Same review rule as for Timeout rows; the visibility is set on every bind so a
            // reused holder never keeps the previous row's state.
            if (gethistory.get(position).getReview().equalsIgnoreCase("yes")) {

                holder.status_et.setVisibility(View.GONE);
            } else {

                holder.status_et.setVisibility(View.VISIBLE);
            }

        } else if (getItemViewType(position) == Declined) {
            holder.amount_et.setText("$ " + getSongHistory.getAmount());
            Glide.with(context).load(getSongHistory.getProfile_picture()).into(holder.audience_image);
            holder.audience_name_et.setText(getSongHistory.getFirstname());
            holder.song_name_et.setText(getSongHistory.getSongname());
            holder.status_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.SELECTED_HISTORY = gethistory.get(position);
                    itemListenter.onAcceptPressed(position);
                }
            });

            if (gethistory.get(position).getReview().equalsIgnoreCase("yes")) {

                holder.status_et.setVisibility(View.GONE);
            } else {

                holder.status_et.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    public int getItemCount() {

        // Counts the shared static list, so the row total follows the last list given to any
        // AudienceAdapter.
        return gethistory.size();
    }

    /**
     * Holds the views of one row; the constructor fills the fields from the id set of the layout
     * that matches the view type.
     */
    class Init extends RecyclerView.ViewHolder {
        TextView audience_name_et, amount_et, song_name_et, response_et, status_et;
        CircleImageView audience_image;

        public Init(@NonNull View itemView, int viewType) {
            super(itemView);

            // Only one of these separate if blocks matches, because the view type is a single
            // code; each uses the ids of its own layout, and findViewById returns null for any id
            // the inflated layout lacks.
            if (viewType == ACCEPTED) {

                Log.e("a", "Init: view1");
                audience_name_et = itemView.findViewById(R.id.cardview1_audienceName);
                audience_image = itemView.findViewById(R.id.audience_image);
                song_name_et = itemView.findViewById(R.id.songDetailTv);
                response_et = itemView.findViewById(R.id.responseTv);
                amount_et = itemView.findViewById(R.id.LineatLayout2_amount);
                status_et = itemView.findViewById(R.id.cardview3_statusTv);
            }

            if (viewType == Pending) {
                Log.e("a", "Init: view2");
                audience_name_et = itemView.findViewById(R.id.LineatLayout2_cardview2_audienceName);
                audience_image = itemView.findViewById(R.id.LineatLayout2_audience_image);
                song_name_et = itemView.findViewById(R.id.LineatLayout2_songDetailTv);
                response_et = itemView.findViewById(R.id.LineatLayout2_responseTv);
                amount_et = itemView.findViewById(R.id.LineatLayout2_amount);
                status_et = itemView.findViewById(R.id.LineatLayout2_cardview3_statusTv);

            }

            if (viewType == Timeout) {

                Log.e("a", "Init: view4");
                audience_name_et = itemView.findViewById(R.id.LineatLayout4_cardview2_audienceName);
                audience_image = itemView.findViewById(R.id.LineatLayout3_audience_image);
                song_name_et = itemView.findViewById(R.id.LineatLayout4_songDetailTv);
                response_et = itemView.findViewById(R.id.LineatLayout4_responseTv);
                amount_et = itemView.findViewById(R.id.LineatLayout4_amount);
                status_et = itemView.findViewById(R.id.LineatLayout4_cardview3_statusTv);
            }

            if (viewType == Completed) {

                Log.e("a", "Init: view3");
                audience_name_et = itemView.findViewById(R.id.LineatLayout3_cardview2_audienceName);
                audience_image = itemView.findViewById(R.id.LineatLayout3_audience_image);
                song_name_et = itemView.findViewById(R.id.LineatLayout3_songDetailTv);
                response_et = itemView.findViewById(R.id.LineatLayout3_responseTv);
                amount_et = itemView.findViewById(R.id.LineatLayout3_amount);
                status_et = itemView.findViewById(R.id.LineatLayout3_cardview3_statusTv);
            }
            if (viewType == Declined) {

                Log.e("a", "Init: view5");
                audience_name_et = itemView.findViewById(R.id.LineatLayout5_cardview2_audienceName);
                audience_image = itemView.findViewById(R.id.LineatLayout3_audience_image);
                song_name_et = itemView.findViewById(R.id.LineatLayout5_songDetailTv);
                response_et = itemView.findViewById(R.id.LineatLayout5_responseTv);
                amount_et = itemView.findViewById(R.id.LineatLayout5_amount);
                status_et = itemView.findViewById(R.id.LineatLayout5_cardview3_statusTv);
            }


        }
    }


}
