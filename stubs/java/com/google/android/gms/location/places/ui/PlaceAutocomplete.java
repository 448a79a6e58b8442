// Stand-in for Google Places autocomplete (com.google.android.gms.location.places.ui, a Google
// server not available here): builds the Intent that opens the place picker
// (PlaceAutocompleteActivity) and reads the picked Place or the error Status from its result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    /** Result code of the picker when no place could be found; the Status says why. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    /** Result extras written by PlaceAutocompleteActivity. */
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_PLACE_LATITUDE = "place_latitude";
    public static final String EXTRA_PLACE_LONGITUDE = "place_longitude";
    public static final String EXTRA_STATUS = "status";
    static final String EXTRA_MODE = "mode";

    private PlaceAutocomplete() {
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class).putExtra(EXTRA_MODE, mode);
        }
    }

    /** The place picked, or null when the result holds none (cancelled or error). */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LATITUDE)
                || !intent.hasExtra(EXTRA_PLACE_LONGITUDE)) {
            return null;
        }
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0),
                intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0));
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME),
                intent.getStringExtra(EXTRA_PLACE_ADDRESS), latLng);
    }

    /** Why the picker ended: its error Status, or SUCCESS/CANCELED derived from the result. */
    public static Status getStatus(Context context, Intent intent) {
        if (intent == null) {
            return Status.RESULT_CANCELED;
        }
        Status status = intent.getParcelableExtra(EXTRA_STATUS);
        if (status != null) {
            return status;
        }
        return intent.hasExtra(EXTRA_PLACE_LATITUDE) ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }
}
