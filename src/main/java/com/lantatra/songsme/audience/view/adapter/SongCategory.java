/*
 * Lists song categories and opens the matching song list when one is tapped. Each row's title
 * depends on the item's type, and a tap packs type, category and musician id into a Bundle handed
 * to AudienceActivity.selectFragmentSong with index 10, which shows SongSongSearchListFragment
 * with those arguments. The context must be that activity because the click casts it.
 */
package com.lantatra.songsme.audience.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatra.songsme.R;
import com.lantatra.songsme.audience.view.ui.activity.AudienceActivity;
import com.lantatra.songsme.model.songcategoryupdate;

import java.util.ArrayList;

public class SongCategory extends RecyclerView.Adapter<SongCategory.MyViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<songcategoryupdate> list;
    public SongCategory(Context context, ArrayList<songcategoryupdate> list) {
        this.context = context;
        this.list = list;
        // Built once from the constructor context and reused for every row.
        inflater = LayoutInflater.from(this.context);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.song_category_adapter, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,  int position) {
        // Items typed "musician" in any letter case use their category_name; all other items use
        // category.
        if (list.get(position).getType().equalsIgnoreCase("musician")) {
            holder.txtTitle.setText(list.get(position).getCategory_name());
        } else {
            holder.txtTitle.setText(list.get(position).getCategory());
        }
        holder.rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys type, category and musician_id are the arguments the destination fragment
                // receives; category comes from getCategory even for musician items.
                Bundle b = new Bundle();
                b.putString("type",list.get(position).getType());
                b.putString("category",list.get(position).getCategory());
                b.putString("musician_id",list.get(position).getMusician_id());
                ((AudienceActivity)context).selectFragmentSong(10,b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Item ids are simply positions, so they change whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtTitle;
        protected RelativeLayout rlCategory;
        public MyViewHolder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.txtTitle);
            rlCategory = v.findViewById(R.id.rlCategory);
        }
    }
}
