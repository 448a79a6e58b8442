package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "global" category list.
 */
public class global {

    @SerializedName("category")
    private String category;

    public String getCategory() {
        return category;
    }
}
