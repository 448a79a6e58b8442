package com.lantatra.songsme.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's position from LocationManager: the last known fix when started, then updates from
 * the enabled providers. Both coordinates read 0.0 until a fix exists.
 */
public class LocationTrack implements LocationListener {

    /** Told of each new fix. */
    public interface LocationChangesUI {
        void ChangeUI(double latitude, double longitude);
    }

    /** A new fix is reported once the device has moved this far. */
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private final LocationChangesUI listener;
    private double latitude;
    private double longitude;

    public LocationTrack(Context context, LocationChangesUI listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        start();
    }

    /** Takes the last known fix, then (re)registers for updates from every enabled provider. */
    public void start() {
        if (locationManager == null)
            return;
        try {
            locationManager.removeUpdates(this);
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime()))
                    best = last;
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            }
            for (String provider : locationManager.getProviders(true))
                locationManager.requestLocationUpdates(provider, 0, MIN_DISTANCE_M, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // location permission not granted: keep the last coordinates
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (listener != null)
            listener.ChangeUI(latitude, longitude);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
