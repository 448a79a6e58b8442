/*
 * Holds one row of the audience's request history as String fields that the code reading the reply
 * sets one by one. Nothing is parsed or checked here, so any field never set stays null.
 */
package com.lantatra.songsme.bean;

/**
 * The audience's song request history; each row of the reply is filled by hand into a Response.
 */
public class GetSongHistory {

    public static class Response {

        private String id;
        /**
         * amount is text, so comparing or formatting it as money needs parsing first.
         */
        private String amount;
        private String songname;
        private String firstname;
        private String profile_picture;
        /**
         * status is a string, so callers compare its text rather than a number or an enum.
         */
        private String status;
        /**
         * timer_expires is kept as text; any time arithmetic must parse it first.
         */
        private String timer_expires;
        private String song_id;
        private String musician_id;
        /**
         * review is null until set, so callers must handle a row that has none.
         */
        private String review;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getSongname() {
            return songname;
        }

        public void setSongname(String songname) {
            this.songname = songname;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getProfile_picture() {
            return profile_picture;
        }

        public void setProfile_picture(String profile_picture) {
            this.profile_picture = profile_picture;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTimer_expires() {
            return timer_expires;
        }

        public void setTimer_expires(String timer_expires) {
            this.timer_expires = timer_expires;
        }

        public void setSong_id(String song_id) {
            this.song_id = song_id;
        }

        public String getMusician_id() {
            return musician_id;
        }

        public void setMusician_id(String musician_id) {
            this.musician_id = musician_id;
        }

        public String getReview() {
            return review;
        }

        public void setReview(String review) {
            this.review = review;
        }
    }
}
