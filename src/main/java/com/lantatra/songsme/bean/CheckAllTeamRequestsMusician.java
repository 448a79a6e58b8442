/*
 * Holds one team row for the musician screens as plain String fields with getters and setters;
 * nothing here parses JSON. MusicianTeamListFrg creates one Sender per entry of the team list
 * reply and fills it with optString values, so absent keys arrive as empty strings and avg_rating
 * falls back to "0". Response only groups Sender and has no members of its own.
 */
package com.lantatra.songsme.bean;

/**
 * Team requests and team members; each row of the reply is filled by hand into a Sender.
 */
public class CheckAllTeamRequestsMusician {

    public static class Response {

        /**
         * Every field is a String, numbers included, so total_songs and avg_rating must be parsed
         * by whoever needs a number. A new Sender has every field null until its setter is called.
         */
        public static class Sender {

            private String firstname;
            private String lastname;
            private String profile_picture;
            private String about;
            private String city;
            private String total_songs;
            private String avg_rating;
            private String team_id;
            /**
             * MusicianTeamListFrg passes this value to the remove call for the row.
             */
            private String team_member_id;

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

            public String getProfile_picture() {
                return profile_picture;
            }

            public void setProfile_picture(String profile_picture) {
                this.profile_picture = profile_picture;
            }

            public String getAbout() {
                return about;
            }

            public void setAbout(String about) {
                this.about = about;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getTotal_songs() {
                return total_songs;
            }

            public void setTotal_songs(String total_songs) {
                this.total_songs = total_songs;
            }

            public String getAvg_rating() {
                return avg_rating;
            }

            public void setAvg_rating(String avg_rating) {
                this.avg_rating = avg_rating;
            }

            public String getTeam_id() {
                return team_id;
            }

            public void setTeam_id(String team_id) {
                this.team_id = team_id;
            }

            public String getTeam_member_id() {
                return team_member_id;
            }

            public void setTeam_member_id(String team_member_id) {
                this.team_member_id = team_member_id;
            }
        }
    }
}
