// Stand-in for Google Places autocomplete (com.google.android.gms.location.places.ui, a Google
// server not available here): the place picker screen. The typed text is looked up with
// android.location.Geocoder; the first Address found comes back as the Place (RESULT_OK, extras
// in PlaceAutocomplete), none found as PlaceAutocomplete.RESULT_ERROR with a Status; back
// gives RESULT_CANCELED.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.List;

public class PlaceAutocompleteActivity extends Activity {

    private EditText query;
    private Button search;
    private TextView message;

    /**
     * The mode extra that PlaceAutocomplete.IntentBuilder puts on the Intent is never read here,
     * so this screen looks the same in every mode, unlike the Places picker, where the mode
     * chooses between a fullscreen and an overlay layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        query = new EditText(this);
        query.setHint("Search a place");
        query.setSingleLine(true);
        root.addView(query, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookUp();
            }
        });
        root.addView(search, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        message = new TextView(this);
        root.addView(message);
        setContentView(root);
    }

    /** The search field (for tests that drive this screen). */
    public EditText getQueryField() {
        return query;
    }

    /** The "Search" button. */
    public Button getSearchButton() {
        return search;
    }

    /**
     * A lookup runs only when Search is pressed, and only one match is asked for, unlike the
     * Places picker, which lists suggestions while the user types.
     */
    private void lookUp() {
        final String text = query.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            query.setError("Enter a place");
            return;
        }
        search.setEnabled(false);
        message.setText("Searching...");
        Geocoder geocoder = new Geocoder(this);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWith(text, addresses, null);
                        }
                    });
                }

                @Override
                public void onError(final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWith(text, null, errorMessage);
                        }
                    });
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> found = null;
                    String error = null;
                    try {
                        found = geocoder.getFromLocationName(text, 1);
                    } catch (IOException | RuntimeException e) {
                        error = String.valueOf(e.getMessage());
                    }
                    final List<Address> addresses = found;
                    final String errorMessage = error;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWith(text, addresses, errorMessage);
                        }
                    });
                }
            }, "place-lookup").start();
        }
    }

    private void finishWith(String text, List<Address> addresses, String errorMessage) {
        if (isFinishing()) {
            return;
        }
        Address address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
            String why = errorMessage != null ? errorMessage : "No place found for \"" + text + "\"";
            search.setEnabled(true);
            message.setText(why);
            Intent error = new Intent()
                    .putExtra(PlaceAutocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, why));
            setResult(PlaceAutocomplete.RESULT_ERROR, error);
            finish();
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (lines.length() > 0) {
                lines.append(", ");
            }
            lines.append(address.getAddressLine(i));
        }
        String name = address.getFeatureName() != null ? address.getFeatureName() : text;
        String full = lines.length() > 0 ? lines.toString() : name;
        Intent result = new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, full)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LATITUDE, address.getLatitude())
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LONGITUDE, address.getLongitude());
        setResult(RESULT_OK, result);
        finish();
    }
}
