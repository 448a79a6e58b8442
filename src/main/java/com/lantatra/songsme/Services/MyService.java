/*
 * Reports the user's online status to the server. A start intent carrying a string under the key
 * "2131755015" triggers one API call. That call sends the stored user id, the current latitude and
 * longitude from the app's location tracker, and that status. The reply is only logged. Starting
 * without that extra does nothing, and binding is not supported.
 */
package com.lantatra.songsme.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.musician.models.GetOnlineStatus;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyService extends Service {
    /**
     * Holds the most recent status taken from a start intent; onlinestatus works from its own
     * parameter rather than this field.
     */
    String status;

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart(Intent intent, int startid) {

        // onStart runs for each start request; a null intent or one without the status extra is
        // ignored, so no request is sent.
        if (intent != null) {
            if (intent.hasExtra("2131755015")) {
                status = intent.getStringExtra("2131755015");
                onlinestatus(status);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    public void onlinestatus(final String status) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetOnlineStatus> call = apiInterface.getonlinestatus(MyApp.userPreference.getUserId(),
                MyApp.getInstance().getLocationTrack().getLatitude(),
                MyApp.getInstance().getLocationTrack().getLongitude(),
                status);

        // enqueue runs the request asynchronously, so onlinestatus returns before the server
        // answers and the results only reach the callbacks below.
        call.enqueue(new Callback<GetOnlineStatus>() {
            @Override
            public void onResponse(Call<GetOnlineStatus> call, Response<GetOnlineStatus> response) {

                GetOnlineStatus getOnlineStatus = response.body();

                // Only a true status flag is logged; a false one or an error reply (no body) produces
                // no output.
                if (getOnlineStatus != null && getOnlineStatus.getStatus()) {

                    Log.e("updateStatus", getOnlineStatus.getResponse() + status);

                }
            }

            @Override
            public void onFailure(Call<GetOnlineStatus> call, Throwable t) {

                // Network or conversion failures land here; the status is appended so the log
                // shows which update failed.
                Log.e("updateStatus", t + status);

            }
        });

    }
}
