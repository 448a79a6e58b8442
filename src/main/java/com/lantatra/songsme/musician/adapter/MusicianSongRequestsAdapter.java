/*
 * Lists incoming song requests with the amount, artist and song name, built on RecycleBaseAdapter.
 * The base adapter's bind step runs before each row is filled in. Tapping a row's arrow stores
 * that request in the shared static Constants.SELECTED_SONG_REQUEST. It then asks MusicianActivity
 * to select drawer item -2.
 */
package com.lantatra.songsme.musician.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatra.songsme.R;
import com.lantatra.songsme.bean.GetSongRequest;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.MusicianActivity;

import java.util.List;

public class MusicianSongRequestsAdapter extends RecycleBaseAdapter<MusicianSongRequestsAdapter.MyViewHolder> {
    List<GetSongRequest.Response> songrequestlist;
    Context context;

    public MusicianSongRequestsAdapter(Context context,List<GetSongRequest.Response> songrequestlist)
    {
        this.context= context;
        this.songrequestlist = songrequestlist;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.musician_song_req_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final GetSongRequest.Response response = songrequestlist.get(position);
        // Labels are added in front of the values, so an amount of 5 shows as "$ 5".
        holder.amountTxt.setText("$ "+response.getAmount());
        holder.artistNameTxt.setText("Artist: "+ response.getSong_artist());
        // Set again on every bind, so a recycled arrow reports its current row.
        holder.arrowImage.setTag(position);

        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the tag rather than the position the listener captured.
                int position =(int) v.getTag();
                // The request is stored before the drawer change is asked for, so it is already in
                // place when that runs. The context must be a MusicianActivity, because it is cast
                // to one on the next line.
                Constants.SELECTED_SONG_REQUEST = songrequestlist.get(position);
                ((MusicianActivity)context).selectDrawerItem(-2);
            }
        });

        holder.songNameTxt.setText("Song: "+ response.getSong_name());

    }


    @Override
    public int getItemCount() {
        return songrequestlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView amountTxt,artistNameTxt,songNameTxt;
        ImageView arrowImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            amountTxt = itemView.findViewById(R.id.amountTxt);
            artistNameTxt = itemView.findViewById(R.id.artistNameTxt);
            songNameTxt = itemView.findViewById(R.id.songNameTxt);
            arrowImage = itemView.findViewById(R.id.arrowImage);
        }
    }
}
