/*
 * Gson maps a song-list reply onto these fields: a boolean status and a list of song entries, each
 * carrying an id, title, artist, category and two amounts.
 */
package com.lantatra.songsme.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongResponse {

    @SerializedName("status")
    public boolean status;
    @SerializedName("songs")
    public List<Songs> songs;

    public class Songs {
        @SerializedName("id")
        public String id;
        @SerializedName("song")
        public String song;
        @SerializedName("artist")
        public String artist;
        @SerializedName("category")
        public String category;
        /**
         * Both amounts arrive and stay as strings, so a caller has to parse them before doing
         * arithmetic.
         */
        @SerializedName("min_amount")
        public String min_amount;
        @SerializedName("default_amount")
        public String default_amount;


    }
}
