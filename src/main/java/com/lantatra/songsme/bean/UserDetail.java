/*
 * Stores the signed-in musician's profile as strings that callers set one by one from the replies.
 * The setters store whatever they are given with no check, so passing null makes the matching
 * getter return null from then on.
 */
package com.lantatra.songsme.bean;

/**
 * Profile of the signed-in musician, filled by hand from the profile replies. Text fields start
 * empty so that a fresh object never returns null.
 */
public class UserDetail {

    private String musician_id = "";
    private String firstname = "";
    private String lastname = "";
    /**
     * dob is kept as the text given; no date format is enforced here.
     */
    private String dob = "";
    private String email = "";
    private String about = "";
    private String phone_number = "";
    private String instrument = "";
    private String profilepic = "";
    /**
     * Coordinates are text and must be parsed before any numeric use.
     */
    private String latitude = "";
    private String longitude = "";
    private String rating = "";
    private String total_songs = "";

    /**
     * These two accessors are spelled getmusician_id and setmusician_id, unlike the camel-case
     * ones below, so look them up by that exact name.
     */
    public String getmusician_id() {
        return musician_id;
    }

    public void setmusician_id(String musician_id) {
        this.musician_id = musician_id;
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

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTotal_songs(String total_songs) {
        this.total_songs = total_songs;
    }
}
