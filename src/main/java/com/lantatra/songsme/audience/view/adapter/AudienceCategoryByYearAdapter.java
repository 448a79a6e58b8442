/*
 * Lists song categories, with one row per FilterSong.Songs entry. Each row is inflated from the
 * filter_songs_by_year layout and shows only that entry's category text. The inflater is created
 * once from the given context and reused for every row. The list is used directly, so its size
 * sets the row count.
 */
package com.lantatra.songsme.audience.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatra.songsme.R;
import com.lantatra.songsme.bean.FilterSong;

import java.util.List;

public class AudienceCategoryByYearAdapter extends RecyclerView.Adapter<AudienceCategoryByYearAdapter.MyViewHolder> {

    private LayoutInflater inflater;

    Context context;
    List<FilterSong.Songs> categoryname;

    public AudienceCategoryByYearAdapter(Context context, List<FilterSong.Songs> categoryname) {

        this.context = context;
        this.categoryname = categoryname;
        // Created once here so onCreateViewHolder does not rebuild it for each new row.
        inflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.filter_songs_by_year, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Only the category is shown; no other field of the entry is read.
        holder.category_name.setText(categoryname.get(position).getCategory());

    }

    @Override
    public int getItemCount() {

        return categoryname.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView category_name;

        public MyViewHolder(@NonNull View view) {
            super(view);

            category_name = view.findViewById(R.id.category_name);


        }
    }
}
