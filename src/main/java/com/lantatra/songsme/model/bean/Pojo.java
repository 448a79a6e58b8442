package com.lantatra.songsme.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the forgot and reset password calls: a status flag and a message in "response".
 */
public class Pojo {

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
