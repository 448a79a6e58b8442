/*
 * Generic adapter base that adds a whole-row click hook: binding a holder sets a listener on its
 * itemView that reports the holder and its bound position to the listener set through
 * setOnItemSelectListener. Since onCreateViewHolder returns null and getItemCount returns 0,
 * subclasses must override both to show rows, and call super.onBindViewHolder to keep the hook.
 */
package com.lantatra.songsme.musician.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantatra.songsme.musician.interfaces.RecycleItemClickListener;

public class RecycleBaseAdapter <T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    RecycleItemClickListener recycleItemClickListener;

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final T holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks, and with none set a click does nothing.
                if(recycleItemClickListener != null)
                    recycleItemClickListener.onRecycleItemSelected(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 0;
    }
    public void setOnItemSelectListener(RecycleItemClickListener recycleItemClickListener){
        this.recycleItemClickListener = recycleItemClickListener;

    }
}
