/*
 * Groups the song lists of a reply. Entries under the JSON key musician_songs are held in the
 * field named musician, and entries under global_songs in the field named global.
 */
package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class responseData {

    @SerializedName("musician_songs")
    private ArrayList<musician_songs> musician;

    @SerializedName("global_songs")
    private ArrayList<global_songs> global;

    public responseData(ArrayList<musician_songs> musician, ArrayList<global_songs> global) {
        this.musician = musician;
        this.global = global;
    }

    public ArrayList<musician_songs> getMusician() {
        return musician;
    }

    public void setMusician(ArrayList<musician_songs> musician) {
        this.musician = musician;
    }

    public ArrayList<global_songs> getGlobal() {
        return global;
    }

    public void setGlobal(ArrayList<global_songs> global) {
        this.global = global;
    }
}
