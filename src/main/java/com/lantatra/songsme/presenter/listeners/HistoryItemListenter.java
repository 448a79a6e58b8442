package com.lantatra.songsme.presenter.listeners;

/**
 * Row actions of the audience request history: rate a finished song, acknowledge a timed-out one.
 */
public interface HistoryItemListenter {

    void onAcceptPressed(int position);

    void ontimeout(int position);
}
