/*
 * Turns Retrofit calls into callbacks on a WebApiResponseListener. The constructor builds one
 * ApiInterface from ApiClient. getMusicians sends the user id, position and page size, with an
 * empty string as the last argument, then forwards either the raw JSON body or the failure message
 * to the listener.
 */
package com.lantatra.songsme.WebServices;

import android.content.Context;

import com.google.gson.JsonElement;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebApiCall {

    ApiInterface apiInterface;
    Context context;

    public interface WebApiResponseListener<T> {
        void onSuccess(T data);

        void onFailure(String message);
    }

    public WebApiCall(Context context) {
        this.context = context;
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
    }

    public void getMusicians(String userId, double latitude, double longitude, int pageSize, final WebApiResponseListener listener) {

        Call<JsonElement> call = apiInterface.getMusicians(userId, latitude, longitude, pageSize, "");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Any HTTP reply counts as success here; for an error status Retrofit leaves
                // body() null, so the listener then receives null.
                listener.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Only transport or conversion errors reach this branch; getMessage() may be null,
                // and the listener gets that as is.
                listener.onFailure(t.getMessage());
            }
        });
    }

}
