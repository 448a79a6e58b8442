/*
 * Pairs a musician id with a category name as one entry of the musician list that Gson reads into
 * response.
 */
package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

public class musician {


    /**
     * Both values are kept as strings, and the JSON keys musician_id and category_name must match
     * these annotations exactly.
     */
    @SerializedName("musician_id")
    private String musician_id;

    @SerializedName("category_name")
    private String category_name;

    public musician(String musician_id, String category_name) {
        this.musician_id = musician_id;
        this.category_name = category_name;
    }

    public String getMusician_id() {
        return musician_id;
    }

    public void setMusician_id(String musician_id) {
        this.musician_id = musician_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
