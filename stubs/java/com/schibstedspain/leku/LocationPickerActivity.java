/*
 * Stand-in for the leku location-picker library's screen (not served). It takes the start position
 * in the extras "latitude"/"longitude", lets the user type a place, finds it with the platform
 * Geocoder and returns RESULT_OK with "latitude", "longitude", "location_address" and "zipcode",
 * as the library does; back returns RESULT_CANCELED. No map is drawn.
 */
package com.schibstedspain.leku;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.schibstedspain.leku.tracker.TrackEvents;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationPickerActivity extends Activity {

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LOCATION_ADDRESS = "location_address";
    public static final String ZIPCODE = "zipcode";

    private double latitude;
    private double longitude;
    private Address address;
    private TextView chosen;
    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without these extras the start is 0, 0; the library instead starts from the device's
        // current location.
        latitude = getIntent().getDoubleExtra(LATITUDE, 0);
        longitude = getIntent().getDoubleExtra(LONGITUDE, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Busca un lugar");
        Button search = new Button(this);
        search.setText("Buscar");
        search.setOnClickListener(v -> searchPlace(query.getText().toString()));
        chosen = new TextView(this);
        Button ok = new Button(this);
        ok.setText("Aceptar");
        ok.setOnClickListener(v -> returnPlace());
        root.addView(query);
        root.addView(search);
        root.addView(chosen);
        root.addView(ok);
        setContentView(root);
        showPlace();
        LocationPicker.INSTANCE.track(TrackEvents.ON_LOAD_LOCATION_PICKER);
    }

    void searchPlace(String text) {
        LocationPicker.INSTANCE.track(TrackEvents.ON_SEARCH_LOCATIONS);
        try {
            // The lookup runs on the main thread and keeps only the first match, while the library
            // searches off the main thread and lists the matches to pick from.
            List<Address> found = new Geocoder(this, Locale.getDefault()).getFromLocationName(text, 1);
            if (found != null && !found.isEmpty() && found.get(0).hasLatitude()) {
                address = found.get(0);
                latitude = address.getLatitude();
                longitude = address.getLongitude();
            }
        } catch (IOException | IllegalArgumentException ignored) {
            // the place stays where it was
        }
        showPlace();
    }

    private void showPlace() {
        chosen.setText(address != null && address.getLocality() != null ? address.getLocality()
                : latitude + ", " + longitude);
    }

    void returnPlace() {
        Intent result = new Intent();
        result.putExtra(LATITUDE, latitude);
        result.putExtra(LONGITUDE, longitude);
        if (address != null) {
            result.putExtra(LOCATION_ADDRESS, address.getAddressLine(0));
            result.putExtra(ZIPCODE, address.getPostalCode());
        }
        LocationPicker.INSTANCE.track(TrackEvents.RESULT_OK);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        LocationPicker.INSTANCE.track(TrackEvents.CANCEL);
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
