/*
 * Holds one nearby musician or team for listing and selection. The code that reads the reply sets
 * the fields one by one, and they are read back through the getters.
 * SongRequestConfirmationFragment reads userId, firstname, lastname and role from the instance
 * held in Constants.MUSICIAN_SELECTED.
 */
package com.lantatra.songsme.model.bean;

/**
 * Nearby musicians and teams; each row of the get_musicians reply is filled by hand into a
 * MusicianDetail (a team uses its id as userId and its name as firstname).
 */
public class Musicians {

    public static class MusicianDetail {

        private String userId;
        /**
         * musicianRadius is a boxed Double, so while unset it is null, and unboxing it into a
         * double throws NullPointerException.
         */
        private Double musicianRadius;
        /**
         * SongRequestConfirmationFragment sends is_team "1" when role is empty or null and "0"
         * otherwise.
         */
        private String role;
        private String firstname;
        private String lastname;
        private String profilePicture;
        private String about;
        private String songCount;
        /**
         * avgRating is an int, so it starts at 0 rather than null and cannot hold a fraction.
         */
        private int avgRating;
        /**
         * isOnline is text, not a boolean, so callers compare its content.
         */
        private String isOnline;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Double getMusicianRadius() {
            return musicianRadius;
        }

        public void setMusicianRadius(Double musicianRadius) {
            this.musicianRadius = musicianRadius;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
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

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public String getSongCount() {
            return songCount;
        }

        public void setSongCount(String songCount) {
            this.songCount = songCount;
        }

        public int getAvgRating() {
            return avgRating;
        }

        public void setAvgRating(int avgRating) {
            this.avgRating = avgRating;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }
    }
}
