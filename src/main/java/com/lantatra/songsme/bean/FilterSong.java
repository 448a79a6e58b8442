/*
 * Gson maps the year filter reply onto this class: a "status" flag and a "songs" list whose items
 * carry only "category". A missing "songs" key makes getSongs return null, and a missing status
 * reads as false.
 */
package com.lantatra.songsme.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Global catalogue songs filtered by year, each with its category.
 */
public class FilterSong {

    @SerializedName("status")
    private boolean status;

    @SerializedName("songs")
    private List<Songs> songs;

    public boolean getStatus() {
        return status;
    }

    public List<Songs> getSongs() {
        return songs;
    }

    public static class Songs {

        @SerializedName("category")
        private String category;

        public String getCategory() {
            return category;
        }
    }
}
