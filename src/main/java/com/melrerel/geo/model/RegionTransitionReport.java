/*
 * Captures a device position at a region transition, together with the region id and whether it
 * was an enter, and serializes it to JSON. The public constructor copies each reading out of an
 * Android Location, so the report holds plain values and does not keep the Location itself.
 */
package com.melrerel.geo.model;

import android.location.Location;

import com.melrerel.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionTransitionReport {
    
	private final long id;
    private final double longitude;
    private final double latitude;
    private final String provider;
    private final double altitude;
    private final double speed;
    private final double bearing;
    private final double accuracy;
    
    private final boolean transitionEnter;
    
    /**
     * Takes longitude before latitude, which is the order the Location constructor passes them in.
     */
    RegionTransitionReport(long id, boolean transitionEnter, double longitude, double latitude, String provider, double altitude, double speed, double bearing, double accuracy) {
        this.id = id;
        this.transitionEnter = transitionEnter;
    	this.longitude = longitude;
        this.latitude = latitude;
        this.provider = provider;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
    }
    
    public RegionTransitionReport(long id, boolean transitionEnter, Location location) {
    	// Speed, bearing and accuracy come from Location as floats and are widened to double here.
    	this(	id, 
    			transitionEnter,
    			location.getLongitude(), 
                location.getLatitude(), 
                location.getProvider(), 
                location.getAltitude(), 
                location.getSpeed(), 
                location.getBearing(), 
                location.getAccuracy());
    }
    
    @Override
    public String toString() {
        return this.toJson().toString();
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("lat", latitude);
            // Longitude is written under "lon", unlike Region, which uses "lng".
            jsonObject.put("lon", longitude);
            jsonObject.put("transitionTypeIsEnter", transitionEnter);
            jsonObject.put("provider", provider);
            jsonObject.put("altitude", altitude);
            jsonObject.put("speed", speed);
            jsonObject.put("bearing", bearing);
            jsonObject.put("accuracy", accuracy);
        } catch (JSONException e) {
        	Utils.logWarning("Cannot create JSON represntation of GeoData");
        	jsonObject = null;
        }
        
        // Null if any put failed.
        return jsonObject;

    }
}
