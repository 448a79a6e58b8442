/*
 * Gson model for a song-list reply, holding a status flag and a list of song entries. Each entry
 * holds ids, a name, an author, a creation time, amounts and a picture. Gson fills the annotated
 * fields from their JSON keys, and the getters and setters then expose them to callers. Amounts
 * and timestamps stay as strings, so any arithmetic or date handling must parse them first.
 */
package com.lantatra.songsme.musician.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSongs {

    /**
     * Starts null and stays null when the reply has no response key, so callers must check it
     * before iterating.
     */
    @SerializedName("response")
    @Expose
    private List<Response> response = null;
    /**
     * Primitive, so a reply without a status key leaves it false, which cannot be told apart from
     * an explicit false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    public static class Response {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("musician_id")
        @Expose
        private String musician_id;

        @SerializedName("song_name")
        @Expose
        private String song_name;
        @SerializedName("song_author")
        @Expose
        private String song_author;

        @SerializedName("created_at")
        @Expose
        private String created_at;
        /**
         * Kept as the text the server sent, so parse it before comparing it with default_amount.
         */
        @SerializedName("min_amount")
        @Expose
        private String min_amount;

        @SerializedName("default_amount")
        @Expose
        private String default_amount;
        @SerializedName("profile_picture")
        @Expose
        private String profile_picture;
        private String type;

        public String getType() {
            return type;
        }

        public String getProfile_picture() {
            return profile_picture;
        }

        public void setProfile_picture(String profile_picture) {
            this.profile_picture = profile_picture;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDefault_amount() {
            return default_amount;
        }

        public void setDefault_amount(String default_amount) {
            this.default_amount = default_amount;
        }

        public String getMin_amount() {
            return min_amount;
        }

        public void setMin_amount(String min_amount) {
            this.min_amount = min_amount;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getSong_author() {
            return song_author;
        }

        public void setSong_author(String song_author) {
            this.song_author = song_author;
        }

        public String getSong_name() {
            return song_name;
        }

        public void setSong_name(String song_name) {
            this.song_name = song_name;
        }

        public String getMusician_id() {
            return musician_id;
        }

        public void setMusician_id(String musician_id) {
            this.musician_id = musician_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
