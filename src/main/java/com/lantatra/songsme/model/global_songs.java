/*
 * Gson fills this from one global song in the search reply, using the JSON keys "id", "song",
 * "artist", "default_amount" and "min_amount"; the class has getters only. A key missing from the
 * JSON makes its getter return null, so callers that parse the amounts must handle that.
 */
package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

/**
 * A global catalogue song in the search reply; amounts stay strings as in the JSON.
 */
public class global_songs {

    @SerializedName("id")
    private String id;

    @SerializedName("song")
    private String song;

    @SerializedName("artist")
    private String artist;

    @SerializedName("default_amount")
    private String default_amount;

    @SerializedName("min_amount")
    private String min_amount;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getDefault_amount() {
        return default_amount;
    }

    public String getMin_amount() {
        return min_amount;
    }
}
