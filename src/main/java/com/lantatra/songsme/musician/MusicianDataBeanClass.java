/*
 * Holds one song entry for a musician: artist, song title, request count, amount and picture. The
 * two counts are boxed Integers that stay null until they are set.
 */
package com.lantatra.songsme.musician;

public class MusicianDataBeanClass {

     /**
      * The fields are package-private, so classes in this package can read them without getters.
      */
     String artist_name;
     String  song_name;
     Integer song_amount,song_request_count;

     String profile_picture;

    public MusicianDataBeanClass() {
    }

    /**
     * Takes the request count before the amount, the reverse of the field order, so callers must
     * pass them in that order.
     */
    MusicianDataBeanClass(String artist_name, String song_name, Integer song_request_count, Integer song_amount, String profile_picture) {
        this.artist_name = artist_name;
        this.song_name = song_name;
        this.song_amount = song_amount;
        this.song_request_count = song_request_count;
        this.profile_picture = profile_picture;
    }

    public void setSong_request_count(Integer song_request_count) {
        this.song_request_count = song_request_count;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public void setSong_amount(Integer song_amount) {
        this.song_amount = song_amount;
    }

    public Integer getSong_request_count() {
        return song_request_count;
    }


    public String getSong_name() {
        return song_name;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public Integer getSong_amount() {
        return song_amount;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }
}
