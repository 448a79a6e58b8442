/*
 * Gson maps a reply with a boolean status, a new user id and a response message onto this class;
 * the getters and setters read and replace each field unchanged.
 */
package com.lantatra.songsme.model.bean;

import com.google.gson.annotations.SerializedName;

public class googleResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("new_user_id")
    private String new_user_id;

    @SerializedName("response")
    private String response;

    /**
     * Gson fills the fields by their serialized names, so this constructor serves code that builds
     * a reply by hand.
     */
    public googleResponse(boolean status, String new_user_id, String response) {
        this.status = status;
        this.new_user_id = new_user_id;
        this.response = response;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getNew_user_id() {
        return new_user_id;
    }

    public void setNew_user_id(String new_user_id) {
        this.new_user_id = new_user_id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
