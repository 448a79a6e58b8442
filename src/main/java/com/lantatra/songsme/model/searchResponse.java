package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Song search reply; "response" holds the musician and global song lists.
 */
public class searchResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("response")
    private responseData response;

    public boolean isStatus() {
        return status;
    }

    public responseData getResponse() {
        return response;
    }
}
