package com.lantatra.songsme.musician.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of accepting or declining a team request: accepting carries its text in "response",
 * declining in "message".
 */
public class AcceptTeamRequest {

    @SerializedName("response")
    private String response;

    @SerializedName("message")
    private String message;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
