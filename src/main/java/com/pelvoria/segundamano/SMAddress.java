package com.pelvoria.segundamano;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.utils.Utilidades;

import java.util.List;
import java.util.Locale;

/**
 * Class that manages the user's location
 */
public class SMAddress implements com.google.android.gms.location.LocationListener{
    private Context context;
    private com.pelvoria.segundamano.utils.LocationManager locationManager; // manages the location updates
    public Location location; // values of the last location obtained
    public String zipcode = ""; // last zipcode, obtained from the geocoder or shared preferences
    public String province = "";
    public String city = "";
    public String region = "0"; // last region obtained from 'prov' provider / update
    public String area = ""; // last area obtained from 'prov' provider / update
    public String municipality = ""; // last municipality obtained from 'prov' provider / update
    public String zone = ""; // last zone obtained from 'prov' provider / update

    /**
     * Location work starts as soon as the object is built, so the context must already be usable
     * here.
     */
    SMAddress(Context context){
        this.context = context;
        this.start2();
    }

    /**
     * Method that sets up the location manager and handles the location
     */
    private void start2() {
        // initialize the locationManager
        locationManager = com.pelvoria.segundamano.utils.LocationManager.getInstance(context);
        // load the saved variables in preferences
        loadPreferences();
        // Save in the local variables the last location
        updateAddress(locationManager.getLastLocation());
        // The listener is registered only after the last known location has filled the fields, so
        // the stored address is available before any new update arrives.
        locationManager.addLocationListener(this);
        // Request new location updates (priority 104, interval 10 s, fastest interval 1 s, displacement 1000)
        locationManager.setStartUpdates(104, 1000 * 10, 1000L, 1000);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location leaves the fields unchanged and the updates running.
        if (location != null) {
            updateAddress(location);
            // Only the first non-null update is handled here: after it, updates stop and no
            // manager is held.
            locationManager.stopUpdates(); // a location was received, we kill the request of new ones
            locationManager.finish();
            locationManager = null;
        }
    }

    /**
     * Method that will call the geocoder, load the variables in SMAddress and save them in preferences
     */
    public void updateAddress(Location lastLocation){
        // if the location is not null and not the same as before
        if (lastLocation != null && !lastLocation.equals(location)){
            // Any failure is caught and printed: an empty result list, a missing second address
            // line, or one shorter than five characters. Fields already assigned keep their
            // previous values.
            try {
                // We check internet connection
                if (Utilidades.isNetworkConnected(context)) {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                    Address address = addresses.get(0);
                    String oldZipcode = zipcode;
                    // The zipcode is the first five characters of the second address line. For
                    // example, "28001 Madrid" gives "28001".
                    zipcode = address.getAddressLine(1).substring(0,5);
                    // The location is stored only after a successful geocode, so a failed lookup
                    // lets the same location be tried again.
                    location = lastLocation;
                    // If the area is empty or the zipcode has changed
                    if ((area.isEmpty() || oldZipcode.isEmpty() || !oldZipcode.equals(zipcode))){
                        // Query the 'prov' service in the background
                        Thread thread = new Thread(new SMAddress$1(this));
                        // The thread may still be running when savePreferences below runs, so the
                        // region saved can be the one from before this lookup.
                        thread.start();
                    }
                    savePreferences();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the answer of the 'prov' provider for the given key
     */
    final String findAddressField(JSONArray jArray, String key){
        // Returns from the first entry where both checks on key pass; later entries are not looked
        // at.
        for (int i = 0; i < jArray.a(); i++) {
            JSONObject jsonObject = (JSONObject) jArray.c(i);
            if (jsonObject.g(key)) {
                if (jsonObject.l(key).a() == 1) {
                    return (String) jsonObject.l(key).d(0).a().next();
                }
            }
        }

        // With no match the caller gets "", which overwrites the field instead of keeping its old
        // value.
        return "";
    }

    /**
     * Method where the last address will be saved
     */
    private void savePreferences(){
        // Region and zipcode live in two separate preference files. loadPreferences reads the same
        // file names and keys, so both methods must change together.
        SharedPreferences prefs_community_region = context.getSharedPreferences("preferenciasUsuarioBusqueda", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs_community_region.edit();
        editor.putString("lastRegionGPS", region);
        editor.apply();

        SharedPreferences prefs_pta = context.getSharedPreferences("prefereciasPta", Context.MODE_PRIVATE);
        editor = prefs_pta.edit();
        editor.putString("lastZipcodeGPS", zipcode);
        editor.apply();
    }

    /**
     * Load class variables with preferences
     */
    private void loadPreferences(){
        // load variables region
        if("0".equals(region)){
            // Storage is read only while region still holds its default "0". An empty stored value
            // leaves "0".
            SharedPreferences prefs_community_region = context.getSharedPreferences("preferenciasUsuarioBusqueda", Context.MODE_PRIVATE);
            String stringAux =  prefs_community_region.getString("lastRegionGPS", "");
            if(!stringAux.equals("")){ region = stringAux; }
        }
        // load variables zipcodes
        if("".equals(zipcode) || "".equals(Constantes.zipcodePTA)){
            // Each value is filled from storage only if it is empty in memory and the stored one
            // is non-empty.
            SharedPreferences prefs_pta = context.getSharedPreferences("prefereciasPta", Context.MODE_PRIVATE);
            if("".equals(zipcode)){
                String stringAux = prefs_pta.getString("lastZipcodeGPS", "");
                if(!"".equals(stringAux)){ zipcode = stringAux;	}
            }
            if("".equals(Constantes.zipcodePTA)){
                String stringAux = prefs_pta.getString("lastZipcodePTA", "");
                if(!"".equals(stringAux)){ Constantes.zipcodePTA = stringAux; }
            }
        }
    }
}
