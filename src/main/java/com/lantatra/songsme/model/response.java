/*
 * Groups the two category lists of a song-category reply: musician entries under the key musician
 * and global entries under the key global. Gson fills both, and plain accessors expose them.
 */
package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class response {

    @SerializedName("musician")
    private ArrayList<musician> musician;

    @SerializedName("global")
    private ArrayList<global> global;


    /**
     * The lists are stored as passed, so later changes the caller makes to them show through the
     * getters.
     */
    public response(ArrayList<musician> musician, ArrayList<global> global) {
        this.musician = musician;
        this.global = global;
    }

    public ArrayList<musician> getMusician() {
        return musician;
    }

    public void setMusician(ArrayList<musician> musician) {
        this.musician = musician;
    }

    public ArrayList<global> getGlobal() {
        return global;
    }

    public void setGlobal(ArrayList<global> global) {
        this.global = global;
    }
}
