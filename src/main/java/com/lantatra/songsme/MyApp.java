package com.lantatra.songsme;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lantatra.songsme.model.db.UserPreference;
import com.lantatra.songsme.utils.LocationTrack;
import com.onesignal.OneSignal;

/**
 * The application: shared preferences, the location tracker and the push notification handler.
 */
public class MyApp extends Application {

    public static UserPreference userPreference;

    private static MyApp instance;

    private LocationTrack locationTrack;

    /** The screen that is told of new fixes; the last one to ask. */
    private LocationTrack.LocationChangesUI locationChangesUI;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userPreference = new UserPreference(this);
        locationTrack = new LocationTrack(this, new LocationTrack.LocationChangesUI() {
            @Override
            public void ChangeUI(double latitude, double longitude) {
                LocationTrack.LocationChangesUI ui = locationChangesUI;
                // a screen that has left is not told any more
                if (ui instanceof Fragment && !((Fragment) ui).isAdded())
                    return;
                if (ui != null)
                    ui.ChangeUI(latitude, longitude);
            }
        });
        OneSignal.init(this, new MyNotificationOpenedHandler());
        userPreference.setPlayer_id(OneSignal.getPlayerId());
    }

    public static Context getContext() {
        return instance;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /** Remembers ui so that new fixes reach its ChangeUI. */
    public static MyApp getInstance(LocationTrack.LocationChangesUI ui) {
        instance.locationChangesUI = ui;
        return instance;
    }

    public LocationTrack getLocationTrack() {
        return locationTrack;
    }

    /** Starts or refreshes the location updates, e.g. once a permission has been granted. */
    public static void callLocation() {
        instance.locationTrack.start();
    }
}
