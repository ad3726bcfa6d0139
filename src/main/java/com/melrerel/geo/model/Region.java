/*
 * Models a circular region (id, centre, radius in meters, name) that converts to and from JSON
 * with keys id, lat, lng, radius and name, and to a Play services Geofence. Equality and hash use
 * only the id.
 */
package com.melrerel.geo.model;

import com.melrerel.utils.Utils;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region {

	public final long id;
	public final double latitude;
	public final double longitude;
	public final long radius; //Radius in meters.
	public final String name;
	
	/**
	 * Returns null, after logging, when a required key is missing or not numeric; a missing name
	 * comes back from optString as an empty string.
	 */
	public static Region fromJson(JSONObject jsonObject ) {
		Region region = null;
		try {
			long id = jsonObject.getLong("id");
			double lat = jsonObject.getDouble("lat");
			double lng = jsonObject.getDouble("lng");
			long radius = jsonObject.getLong("radius");
			String name =  jsonObject.optString("name");
			
			region = new Region( id, lat, lng, radius, name);
		} catch (Exception e) {
			Utils.logException(e);
		}
		return region;
	}
	
	public Geofence toGeofence() {
		return new  Geofence.Builder()
			.setRequestId(String.valueOf(id)) 
			.setTransitionTypes(3)
			.setCircularRegion(latitude, longitude, radius)
			.setExpirationDuration(-1L) // never expires
			.build();
	}
  
	public Region(long id, double lat, double lng, long radius, String name) {
		super();
		this.id = id;
		this.latitude = lat;
		this.longitude = lng;
		this.radius = radius;
		// A null or empty name becomes "region_" plus the id; id 42 gives "region_42".
		this.name = (name == null || "".equals(name))? "region_"+this.id : name;
	}
	
	@Override
	public String toString() {
		return toJson().toString();
	}
	
	public JSONObject toJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("id", id);
			jsonObject.put("lat", latitude);
			jsonObject.put("lng", longitude);
			jsonObject.put("radius", radius); //Radius in meters.
			jsonObject.put("name", name);
		} catch (JSONException e) {
			Utils.logWarning("Cannot create JSON representation of GeoData");
			jsonObject = null;
		}
		return jsonObject;
		
	}
	
	public static List<Region>  fromJsonArray(JSONArray jsonArray) {
		List<Region> regions = new ArrayList<Region>();
		int len  = jsonArray.length();
		for (int i = 0; i < len; i++) {
			try {
				// fromJson returns null on bad fields, and that null is added as an element; an
				// entry that is not a JSON object throws here and is skipped.
				regions.add(fromJson(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return regions;
	}

	@Override
	public boolean equals(Object o) {
		return ( o != null && (o instanceof Region) && id == ((Region) o).id );
	}

	@Override
	public int hashCode() {
		// XOR of the id's two 32-bit halves, truncated to int; id 0x100000002 gives 2 ^ 1 = 3.
		return (int) (id ^ (id >>> 32));
	}
	
	
}
