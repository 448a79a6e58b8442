/*
 * Holds one song request shown to a musician, as String fields with getters and setters that the
 * code reading the reply fills by hand. Nothing is parsed or checked here; unset fields stay null,
 * and amount and status stay as text.
 */
package com.lantatra.songsme.bean;

/**
 * The musician's song requests; each row of the reply is filled by hand into a Response.
 */
public class GetSongRequest {

    public static class Response {

        private String song_request_id;
        private String song_name;
        private String song_artist;
        private String amount;
        private String profile_picture;
        /**
         * firstname and lastname are stored apart; joining them for display is up to the caller.
         */
        private String firstname;
        private String lastname;
        /**
         * status is a string, so callers compare its text rather than a number or an enum.
         */
        private String status;

        public String getSong_request_id() {
            return song_request_id;
        }

        public void setSong_request_id(String song_request_id) {
            this.song_request_id = song_request_id;
        }

        public String getSong_name() {
            return song_name;
        }

        public void setSong_name(String song_name) {
            this.song_name = song_name;
        }

        public String getSong_artist() {
            return song_artist;
        }

        public void setSong_artist(String song_artist) {
            this.song_artist = song_artist;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getProfile_picture() {
            return profile_picture;
        }

        public void setProfile_picture(String profile_picture) {
            this.profile_picture = profile_picture;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
