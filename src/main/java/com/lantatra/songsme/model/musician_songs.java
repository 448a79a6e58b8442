/*
 * Gson fills this from one musician song in the search reply and exposes it through getters only.
 * Its keys "song_name" and "song_author" differ from "song" and "artist" in global_songs, so each
 * shape needs its own mapping. A missing key makes its getter return null, including the amount
 * fields.
 */
package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

/**
 * A musician's song in the search reply; amounts stay strings as in the JSON.
 */
public class musician_songs {

    @SerializedName("id")
    private String id;

    @SerializedName("song_name")
    private String song_name;

    @SerializedName("song_author")
    private String song_author;

    @SerializedName("default_amount")
    private String default_amount;

    @SerializedName("min_amount")
    private String min_amount;

    public String getId() {
        return id;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getSong_author() {
        return song_author;
    }

    public String getDefault_amount() {
        return default_amount;
    }

    public String getMin_amount() {
        return min_amount;
    }
}
