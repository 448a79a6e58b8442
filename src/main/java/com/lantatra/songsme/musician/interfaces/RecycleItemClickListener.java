/*
 * Generic callback that reports which list item was selected and at what position.
 */
package com.lantatra.songsme.musician.interfaces;

public interface RecycleItemClickListener<T> {
    void onRecycleItemSelected(T t, int position);
}
