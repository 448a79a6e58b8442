// Stand-in for Google Places autocomplete (com.google.android.gms.location.places, a Google
// server not available here): a filter for the place picker; this stand-in filters nothing.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    AutocompleteFilter() {
    }

    public static final class Builder {
        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
