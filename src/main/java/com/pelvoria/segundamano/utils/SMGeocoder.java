/*
 * Turns a free-text address into a GeoPosition holding latitude and longitude as strings, using
 * the platform Geocoder with the default locale and only the first match.
 */
package com.pelvoria.segundamano.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.pelvoria.segundamano.form.controllers.interfaces.GeocoderInterface;
import com.pelvoria.segundamano.form.models.GeoPosition;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SMGeocoder implements GeocoderInterface {

    Context context;

    /**
     * Leaves context null; setContext must be called before getPosition.
     */
    public SMGeocoder() {
    }

    public SMGeocoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }


    @Override
    public GeoPosition getPosition(String address) {
        GeoPosition result = new GeoPosition();
        List<Address> geocoderResults = null;

        try {
            geocoderResults = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e("SMGeocoder", ex.getMessage());
        }

        // If the lookup throws or finds nothing, the returned GeoPosition keeps its default
        // fields; otherwise each coordinate is a double turned into text, so 40.5 becomes "40.5".
        if (geocoderResults != null && geocoderResults.size() > 0) {
            result.latitude
                    = geocoderResults.get(0).getLatitude() + "";
            result.longitude
                    = geocoderResults.get(0).getLongitude() + "";
        }


        return result;
    }
}
