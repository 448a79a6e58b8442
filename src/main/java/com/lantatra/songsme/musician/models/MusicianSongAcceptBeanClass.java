/*
 * Plain holder for a song name, an artist name and an amount, filled either through the setters or
 * through the package-private three-argument constructor.
 */
package com.lantatra.songsme.musician.models;

public class MusicianSongAcceptBeanClass {
    String song_name, artist_name;
    Integer song_amount;

    public MusicianSongAcceptBeanClass() {
    }

    /**
     * Package-private, so only code in this package can build a filled instance in one step. The
     * arguments come in the order artist, song, amount.
     */
    MusicianSongAcceptBeanClass(String artist_name, String song_name, Integer song_amount) {
        this.artist_name = artist_name;
        this.song_name = song_name;
        this.song_amount = song_amount;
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

    public String getSong_name() {
        return song_name;
    }

    public String getArtist_name() {
        return artist_name;
    }

    /**
     * Returns an Integer that stays null until it is set, so unboxing it to int would throw
     * NullPointerException.
     */
    public Integer getSong_amount() {
        return song_amount;
    }
}
