/*
 * Gson maps a song-category reply onto a boolean status and a response object holding musician and
 * global lists; the accessors read and replace both fields.
 */
package com.lantatra.songsme.model;

import com.google.gson.annotations.SerializedName;

public class get_songs_categories_response {

    @SerializedName("status")
    private boolean status;

    /**
     * The field's type is this package's response class, which shares its name with the field.
     */
    @SerializedName("response")
    private response response;


    public get_songs_categories_response(boolean status, response response) {
        this.status = status;
        this.response = response;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public response getResponse() {
        return response;
    }

    public void setResponse(response response) {
        this.response = response;
    }

}
