/*
 * Carries one audience entry: name, requested song, response text, status and amount. Every field
 * starts as an empty string or zero, so a fresh instance returns those rather than null until a
 * setter or the full constructor fills it.
 */
package com.lantatra.songsme.model.bean;

public class Audience_Data {

    String audience_name = "", audience_name2 = "", audience_name3 = "";

    String song_name = "", song_name2 = "", song_name3 = "";

    String response = "", response2 = "", response3 = "";

    String status = "", status2 = "", status3 = "";

    int amount = 0, amount2 = 0, amount3 = 0;

    public Audience_Data() {


    }


    /**
     * Package-private, so only classes in this package can build a filled instance in one step;
     * other code uses the public no-argument constructor and the setters.
     */
    Audience_Data(String audience_name, String song_name, String response, String status, int amount){
        this.audience_name = audience_name;
        this.song_name = song_name;
        this.response = response;
        this.status = status;
        this.amount = amount;
    }




    public void setAudience_name(String audience_name) {
        this.audience_name = audience_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Amount is a primitive int, so it can never be absent; zero means both "not set" and a real
     * zero amount.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAudience_name() {
        return audience_name;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }
}
