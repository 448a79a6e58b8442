/*
 * Generic callback that reports a button press on a list item and that item's position.
 */
package com.lantatra.songsme.musician.interfaces;

public interface RecyclerItemButtonClickListener<T> {
    void onButtonPressedListener(T t, int position);
}
