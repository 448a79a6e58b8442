/*
 * Shows category names as plain text rows. The names come from the static categoryname list, not
 * from the constructor, so whatever that shared list holds decides both the row count and each
 * row's text.
 */
package com.lantatra.songsme.audience.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatra.songsme.R;

import java.util.ArrayList;

public class SongCategoryAdapter extends RecyclerView.Adapter<SongCategoryAdapter.MyViewHolder>{
    Context context;
    private LayoutInflater inflater;
    /**
     * Shared by every instance; starts empty, giving zero rows until something adds names.
     */
    public static ArrayList<String> categoryname = new ArrayList<>();
    TextView category_tv;

    public SongCategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.rv_item, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Overwritten on each inflation, so it ends up pointing at the most recently created row's
        // view.
        category_tv = view.findViewById(R.id.category_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.category_name.setText(categoryname.get(position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return categoryname.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView category_name;
        public MyViewHolder(View v) {
            super(v);
            category_name = v.findViewById(R.id.category_name);
        }
    }
}
