package com.lantatra.songsme.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the sign-up call: a status flag and a message in "response".
 */
public class SignupPojo {

    @SerializedName("status")
    private Boolean status;

    @SerializedName("response")
    private String response;

    public Boolean getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }
}
