package com.lantatra.songsme.musician.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of teamcreate: a status flag and a "response" object with the new team id and a message.
 */
public class MusicianSongCreate {

    @SerializedName("status")
    private boolean status;

    @SerializedName("response")
    private Response response;

    public boolean getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @SerializedName("team_id")
        private String team_id;

        @SerializedName("message")
        private String message;

        public String getTeam_id() {
            return team_id;
        }

        public String getMessage() {
            return message;
        }
    }
}
