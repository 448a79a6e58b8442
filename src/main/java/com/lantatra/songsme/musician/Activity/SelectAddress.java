/*
 * Lets the user pick an address on a Google map and returns it to the caller. Once the map is
 * ready it starts at coordinates passed in the intent or at the app's tracked location,
 * reverse-geocodes them through Constants.getAddressFromLatLong, fills the text view and drops a
 * draggable marker; dropping the marker repeats the lookup. Both paths write the same state: the
 * joined address string, a reused map of address parts and the one-element result list. Confirm
 * returns that list with RESULT_OK, or shows a toast and sets RESULT_CANCELED when no address is
 * set, and closes the screen either way.
 */
package com.lantatra.songsme.musician.Activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.model.bean.config.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectAddress extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {
    private GoogleMap googleMap;
    TextView edtAddress;
    Button btnConfirm;
    /**
     * Joined address text; it stays null until a lookup succeeds, and confirm cancels while it is
     * empty.
     */
    private String IN_SELECTED_ADDRESS;
    private LatLng IN_SELECTED_ADDRESS_LATLONG;
    /**
     * List sent back under the address extra; it is empty before the first lookup and holds the
     * single address map after one.
     */
    private ArrayList<HashMap<String, String>> result = new ArrayList<>();
    /**
     * A single map instance that every lookup refills, so each key is overwritten rather than
     * added again.
     */
    private HashMap<String, String> hashMap_address = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.maps);

        // The map arrives later in onMapReady; if the button is tapped before any lookup, no
        // address is set yet.
        mapFragment.getMapAsync(this);
        edtAddress = findViewById(R.id.place_autocomplete);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the looked-up address and the shown text must be non-empty.
                if (!TextUtils.isEmpty(IN_SELECTED_ADDRESS)
                        && !TextUtils.isEmpty(edtAddress.getText().toString())) {
                    Intent mIntentAddress = new Intent();
                    // The list goes as a Serializable extra, and its one map carries the keys
                    // address_line_1, latitude, longitude, street, city, state, country and
                    // address.
                    mIntentAddress.putExtra("address", result);
                    setResult(Activity.RESULT_OK, mIntentAddress);
                    // Closes the screen, running any shared-element exit transition first.
                    supportFinishAfterTransition();
                } else {
                    Toast.makeText(SelectAddress.this, "Enter Address", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED);
                    supportFinishAfterTransition();
                }

            }
        });


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Registers this activity so that dropping the marker calls onMarkerDragEnd.
        this.googleMap.setOnMarkerDragListener(this);
        double latitude, longitude;
        // Intent coordinates are decimal strings and are used only when both are present; a
        // non-numeric value makes parseDouble throw.
        if (getIntent().getStringExtra("latitude") != null && getIntent().getStringExtra("longitude") != null) {
            latitude = Double.parseDouble(getIntent().getStringExtra("latitude"));
            longitude = Double.parseDouble(getIntent().getStringExtra("longitude"));
        } else {
            latitude = MyApp.getInstance().getLocationTrack().getLatitude();
            longitude = MyApp.getInstance().getLocationTrack().getLongitude();
        }
        // A null result leaves the map with no marker and no address, so confirm will cancel.
        Address returned_address = Constants.getAddressFromLatLong(SelectAddress.this, latitude, longitude);
        Log.d("k_inSelectedAddress", "returned_address@@==" + returned_address);
        if (returned_address != null) {
            StringBuilder strReturnedAddress = new StringBuilder("");
            for (int i = 0; i < returned_address.getMaxAddressLineIndex() + 1; i++) {
                strReturnedAddress.append(returned_address.getAddressLine(i)).append(",");

            }
            Log.d("k_inSelectedAddress", "street==" + returned_address.getThoroughfare());
            Log.d("k_inSelectedAddress", "state==" + returned_address.getAdminArea());
            Log.d("k_inSelectedAddress", "city==" + returned_address.getLocality());
            Log.d("k_inSelectedAddress", "country==" + returned_address.getCountryName());
            // Address lines are joined with commas and the trailing comma is removed. Lines "12
            // Main St" and "Springfield" give "12 Main St,Springfield"; no lines give "".
            IN_SELECTED_ADDRESS = strReturnedAddress.length() == 0 ? "" : strReturnedAddress.deleteCharAt(strReturnedAddress.length() - 1).toString();
            // A new list is made each time but it wraps the same hashMap_address, so the list
            // never grows past one entry.
            result = new ArrayList<>();
            hashMap_address.put("address_line_1", returned_address.getAddressLine(0));
            hashMap_address.put("latitude", String.valueOf(returned_address.getLatitude()));
            hashMap_address.put("longitude", String.valueOf(returned_address.getLongitude()));
            hashMap_address.put("street", returned_address.getThoroughfare());
            hashMap_address.put("city", returned_address.getLocality());
            hashMap_address.put("state", returned_address.getAdminArea());
            hashMap_address.put("country", returned_address.getCountryName());
            hashMap_address.put("address", IN_SELECTED_ADDRESS);
            result.add(hashMap_address);
            edtAddress.setText(IN_SELECTED_ADDRESS);
            // Clearing first keeps a single marker on the map.
            this.googleMap.clear();
            // The marker goes to the geocoded address's coordinates, which can differ from the
            // requested point.
            IN_SELECTED_ADDRESS_LATLONG = new LatLng(returned_address.getLatitude(), returned_address.getLongitude());
            // The camera centres on the address at zoom level 17, tilted 50 degrees.
            com.google.android.gms.maps.model.CameraPosition cameraPosition = new com.google.android.gms.maps.model.CameraPosition.Builder().target(IN_SELECTED_ADDRESS_LATLONG).tilt(50).zoom(17).build();
            Marker marker = this.googleMap.addMarker(new MarkerOptions().position(IN_SELECTED_ADDRESS_LATLONG).draggable(true));
            this.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
    }

    /**
     * Only the drop matters here; start and in-progress drag events are ignored.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Reverse-geocodes the drop point and repeats the steps of onMapReady.
        LatLng marker_lat_long = marker.getPosition();
        Address returned_address_onchanged = Constants.getAddressFromLatLong(SelectAddress.this, marker_lat_long.latitude, marker_lat_long.longitude);
        // If no address is found, the pin stays where it was dropped and the previous address and
        // result remain.
        if (returned_address_onchanged != null) {
            StringBuilder strReturnedAddress = new StringBuilder("");
            for (int i = 0; i < returned_address_onchanged.getMaxAddressLineIndex() + 1; i++) {
                strReturnedAddress.append(returned_address_onchanged.getAddressLine(i)).append(",");
            }
            Log.d("k_inSelectedAddress", "street==" + returned_address_onchanged.getThoroughfare());
            Log.d("k_inSelectedAddress", "state==" + returned_address_onchanged.getAdminArea());
            Log.d("k_inSelectedAddress", "city==" + returned_address_onchanged.getLocality());
            Log.d("k_inSelectedAddress", "country==" + returned_address_onchanged.getCountryName());
            IN_SELECTED_ADDRESS = strReturnedAddress.length() == 0 ? "" : strReturnedAddress.deleteCharAt(strReturnedAddress.length() - 1).toString();
            result = new ArrayList<>();
            hashMap_address.put("address_line_1", returned_address_onchanged.getAddressLine(0));
            hashMap_address.put("latitude", String.valueOf(returned_address_onchanged.getLatitude()));
            hashMap_address.put("longitude", String.valueOf(returned_address_onchanged.getLongitude()));
            hashMap_address.put("street", returned_address_onchanged.getThoroughfare());
            hashMap_address.put("city", returned_address_onchanged.getLocality());
            hashMap_address.put("state", returned_address_onchanged.getAdminArea());
            hashMap_address.put("country", returned_address_onchanged.getCountryName());
            hashMap_address.put("address", IN_SELECTED_ADDRESS);
            result.add(hashMap_address);
            edtAddress.setText(IN_SELECTED_ADDRESS);
            googleMap.clear();
            // The dragged marker is replaced by a new one at the geocoded coordinates, so the pin
            // can move away from the exact drop spot.
            IN_SELECTED_ADDRESS_LATLONG = new LatLng(returned_address_onchanged.getLatitude(), returned_address_onchanged.getLongitude());
            com.google.android.gms.maps.model.CameraPosition cameraPosition = new com.google.android.gms.maps.model.CameraPosition.Builder().target(IN_SELECTED_ADDRESS_LATLONG).tilt(50).zoom(17).build();
            Marker mypin = googleMap.addMarker(new MarkerOptions().position(IN_SELECTED_ADDRESS_LATLONG).draggable(true));
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
    }
}
