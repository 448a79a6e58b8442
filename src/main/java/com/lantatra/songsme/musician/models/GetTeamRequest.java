package com.lantatra.songsme.musician.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getteamrequest: a status flag and a message in "response".
 */
public class GetTeamRequest {

    @SerializedName("status")
    private boolean status;

    @SerializedName("response")
    private String response;

    public boolean getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }
}
