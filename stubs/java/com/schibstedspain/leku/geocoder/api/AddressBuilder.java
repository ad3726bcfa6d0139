/*
 * Stand-in for the leku location-picker library (not served): reads a Google geocoding answer
 * ({"results": [{"formatted_address", "geometry": {"location": {"lat", "lng"}}}]}) into Addresses.
 */
package com.schibstedspain.leku.geocoder.api;

import android.location.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressBuilder {

    public List<Address> parseArrayOfAddresses(String json) throws JSONException {
        List<Address> addresses = new ArrayList<>();
        JSONArray results = new JSONObject(json).optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            Address address = new Address(Locale.getDefault());
            address.setLatitude(location.getDouble("lat"));
            address.setLongitude(location.getDouble("lng"));
            // Only lat, lng and formatted_address are read; the Google answer's address_components
            // are ignored, so locality and postal code stay null.
            address.setAddressLine(0, result.optString("formatted_address"));
            addresses.add(address);
        }
        return addresses;
    }
}
