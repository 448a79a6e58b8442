/*
 * Shadows Android's Geocoder for Robolectric tests. addPlace stores an Address in a static list
 * that every geocoder instance reads. getFromLocation returns the one stored address nearest the
 * given point, measured as straight-line distance in degrees. The listener form of
 * getFromLocationName passes every address whose first line contains the name, ignoring case, to
 * the listener on the calling thread.
 */
package com.lantatra.songsme;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Test geocoder: places that a test registers are found by name and, from coordinates, the
 * nearest registered place is returned (none registered: no result).
 */
@Implements(Geocoder.class)
public class TestGeocoder {

    /**
     * Static, so places stay across tests unless a test clears the list. Insertion order is kept,
     * and it settles distance ties in favour of the earliest place.
     */
    static final List<Address> places = new ArrayList<>();

    public static Address addPlace(String line, String city, String state, String country, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address nearest = null;
        for (Address a : places) {
            // The strict < keeps the earlier place on a tie. For example, with places at (1,0) and
            // (0,1) and a query at (0,0), both are 1.0 away, so the first one added wins.
            if (nearest == null || distance(a, latitude, longitude) < distance(nearest, latitude, longitude)) nearest = a;
        }
        // Gives an empty list when no place is registered, otherwise a one-element mutable list.
        return nearest == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(nearest));
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address a : places) {
            if (a.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) found.add(a);
        }
        // Called synchronously before this method returns, even with an empty list. This shadow
        // never calls onError.
        listener.onGeocode(found);
    }

    private static double distance(Address a, double latitude, double longitude) {
        // Euclidean distance in raw degrees, not geodesic: longitude is not scaled by latitude.
        // For example, a place at (3,4) measured from (0,0) gives 5.
        return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
    }
}
