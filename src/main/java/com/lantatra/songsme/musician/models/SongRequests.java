/*
 * Gson model for a song-request list reply: a top-level boolean status plus a list of request
 * entries. Each entry carries the requester's name and picture, several ids, the amount, a
 * per-request status, coordinates and a team flag. The fields are public and have no accessors, so
 * callers read them directly.
 */
package com.lantatra.songsme.musician.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongRequests {

    /**
     * Overall boolean result, separate from ResponseBean.status, which is a per-request string.
     */
    @SerializedName("status")
    public boolean status;
    @SerializedName("response")
    public List<ResponseBean> response;

    public static class ResponseBean {

        @SerializedName("id")
        public String id;
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("lastname")
        public String lastname;
        @SerializedName("profile_picture")
        public String profile_picture;
        @SerializedName("song_id")
        public String song_id;
        @SerializedName("song_request_id")
        public String song_request_id;
        @SerializedName("amount")
        public String amount;
        @SerializedName("status")
        public String status;
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("created_at")
        public String created_at;
        /**
         * Kept as text, so compare it against the server's string values rather than treating it
         * as a boolean.
         */
        @SerializedName("is_team")
        public String is_team;
        @SerializedName("musician_id")
        public String musician_id;
        @SerializedName("requested_user_id")
        public String requested_user_id;
    }
}
