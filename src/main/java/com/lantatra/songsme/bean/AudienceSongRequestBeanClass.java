/*
 * Holds an artist name for an audience song request, set through the public no-argument
 * constructor and setter or the package-private constructor, and read back by its getter.
 */
package com.lantatra.songsme.bean;

public class AudienceSongRequestBeanClass {

   String song_name;
   String artist_name;
   Integer song_amount;
   Integer song_request_count;

    public AudienceSongRequestBeanClass() {


    }


    AudienceSongRequestBeanClass(String artist_name){
        this.artist_name = artist_name;
    }




    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }


    public String getArtist_name() {
        return artist_name;
    }



}
