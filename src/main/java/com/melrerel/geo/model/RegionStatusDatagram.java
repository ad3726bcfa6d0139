/*
 * Holds the fields of one region event report and serializes them to a JSON object with snake_case
 * keys, except timeStamp, which keeps camel case.
 */
package com.melrerel.geo.model;

import com.melrerel.utils.Utils;

import org.json.JSONObject;

public class RegionStatusDatagram {

	int eventType;
	long applicationId;
	int version;
	String alias;
	String timeStamp;
	String timeZone;
	long regionId;
	
	
	public RegionStatusDatagram(int eventType, long applicationId, int version, String alias, String timeStamp, String timeZone, long regionId) {
		super();
		this.eventType = eventType;
		this.applicationId = applicationId;
		this.version = version;
		this.alias = alias;
		this.timeStamp = timeStamp;
		this.timeZone = timeZone;
		this.regionId = regionId;
	}
	
	/**
	 * Any exception while filling the object is logged and null is returned, so callers must
	 * handle a null result.
	 */
	public JSONObject toJson() {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("application_id", applicationId);
			jo.put("version", version);
			jo.put("region_id", regionId);
			jo.put("alias", alias);
			jo.put("event_type", eventType);
			jo.put("timeStamp", timeStamp);
			jo.put("time_zone", timeZone);
		} catch (Exception e) {
			Utils.logException(e);
			jo = null;
		}
			
		return jo;

	}
}
