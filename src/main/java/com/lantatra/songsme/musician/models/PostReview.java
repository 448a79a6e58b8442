package com.lantatra.songsme.musician.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of postreview: a status flag and a "response" object with a message.
 */
public class PostReview {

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

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
