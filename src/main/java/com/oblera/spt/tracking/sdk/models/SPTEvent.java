/*
 * Wraps an Event with an optional Location, an environment ID and a jwe string, and turns them
 * into one JSON document for upload. The device is always taken from the event, never set
 * directly. The Parcel constructor and writeToParcel carry the object between processes.
 * dataCollectorCompatibleEvent assembles the document from the private create* helpers, each of
 * which returns one nested JSONObject. If any helper throws JSONException, the method logs a
 * warning and returns null.
 */
package com.oblera.spt.tracking.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.spt.tracking.sdk.log.SPTLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for SPTEvents.
 * Set of event data required to fire a proper event to the central tracking
 * Service.
 */
public class SPTEvent implements Parcelable {
    public static final String SCHEMA_ID = "http://schema.oblera.com/events/base-event.schema.json/18.json";
    public static final String SPT_ANDROID_EVENT_TRACKER = "SPT Android Event Tracker";
    public static final String ANDROID = "Android";
    private static final String TAG = SPTEvent.class.getSimpleName();

    public static final Parcelable.Creator<SPTEvent> CREATOR = new SPTEventCreator();

    private Event event;
    private Location location;
    private Device device;
    private String environmentID;
    private String jwe;

    /**
     * A null event throws NullPointerException here because getDevice is called on it.
     * environmentID and jwe stay null until they are set.
     */
    public SPTEvent(Event event, Location location) {
        this.event = event;
        this.location = location;
        this.device = event.getDevice();
    }

    /**
     * Reads event, environmentID, jwe and location in writeToParcel's order. device is not in the
     * parcel and is taken from the restored event.
     */
    protected SPTEvent(Parcel in) {
        event = (Event) in.readValue(Event.class.getClassLoader());
        device = event != null ? event.getDevice() : null;
        environmentID = in.readString();
        jwe = in.readString();
        location = (Location) in.readValue(Location.class.getClassLoader());
    }

    public void setEnvironmentID(final String environmentID) {
        this.environmentID = environmentID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly. writeValue also records the
        // class, so a null event or location survives the round trip.
        dest.writeValue(event);
        dest.writeString(environmentID);
        dest.writeString(jwe);
        dest.writeValue(location);
    }

    /**
     * Uploaded data follows the Oblera Data Collector specification.
     */
    public String dataCollectorCompatibleEvent() {
        JSONObject json = new JSONObject();
        String str;
        // Callers must handle a null result, because any JSONException in the helpers below is
        // caught here and becomes a null return.
        try {
            json.put("@context", "http://schema.oblera.com/ns/events/0.5#");
            json.put("schema", SCHEMA_ID);
            json.put("@id", event.getId());
            json.put("@type", event.getType());
            json.put("published", event.getStartTime());
            // The "location" key is left out entirely when there is no location, instead of being
            // written as null.
            if(location != null) json.put("location", createGeoipObject());
            json.put("tracker", createTrackerObject());
            json.put("message", event.getMessage());
            json.put("actor", createActorPerson());
            json.put("provider", createProvider());
            json.put("object", createObject());
            json.put("device", createDevice());
            str = json.toString();
        } catch (JSONException e) {
            SPTLog.w(TAG, "Failed to create JSON Object: " + e.getMessage());
            str = null;
        }
        return str;
    }

    private JSONObject createObject() throws JSONException {
        // Only VIEW events describe content. Every other type, LAUNCH and CLICK included,
        // describes the calling application. A null type throws NullPointerException, which the
        // JSONException catch does not handle.
        switch (event.getType()) {
            case VIEW: return createContentViewObject();
            default: return createAppLaunchObject();
        }
    }

    private JSONObject createAppLaunchObject() throws JSONException {
        return new JSONObject()
                .put("@type", "Application")
                .put("@id", "urn:spt:app:" + event.getApplication().getId().toLowerCase())
                .put("displayName", event.getApplication().getId());
    }

    private JSONObject createContentViewObject() throws JSONException {
        return new JSONObject()
                .put("@type", "Content")
                .put("@id", event.getContentId())
                .put("category", event.getCategory());
    }

    private JSONObject createProvider() throws JSONException {
        return new JSONObject()
                .put("@type", "Organization")
                .put("@id", event.getOrganizationId());
    }

    private JSONObject createActorPerson() throws JSONException {
        // "@id" is always written, even when environmentID is null, but "spt:environmentId" is
        // only added when an ID was actually set.
        String constructedEnvId = constructEnvironmentIdUrn(environmentID);
        final JSONObject jsonObject = new JSONObject()
                .put("@type", "Person")
                .put("@id", constructedEnvId);
        if (event.getApplication() != null && event.getApplication().getId() != null) {
            // The user agent text is built from UserAgent's current static values, so an earlier
            // UserAgent.override call changes it.
            jsonObject.put("spt:userAgent", UserAgent.create(event.getApplication().getId()));
        }
        if (environmentID != null) {
            jsonObject.put("spt:environmentId", constructedEnvId);
        }

        if (event.getUserUrn() != null) {
            jsonObject.put("spt:userId", event.getUserUrn());
        }
        return jsonObject;
    }

    /**
     * Every event carries the environment URN. Hardware details from the event's device are added
     * only for LAUNCH events, so the device must be non-null for those. The "userAgent" key here
     * holds device.getId(), not the UserAgent string.
     */
    private JSONObject createDevice() throws JSONException {
        JSONObject jsonObject = new JSONObject()
                .put("environmentId", constructEnvironmentIdUrn(environmentID));
        if (event.getType() == EventType.LAUNCH) {
            jsonObject = jsonObject
                    .put("hardware", device.getHardware())
                    .put("userAgent", device.getId())
                    .put("manufacturer", device.getManufacturer())
                    .put("model", device.getModel())
                    .put("osVersion", device.getOsVersion())
                    .put("product", device.getProduct())
                    .put("release", device.getRelease())
                    .put("sdkVersion", device.getSdkVersion());
        }

        // "jweIds" is omitted when there is no jwe, rather than being sent as null.
        if (jwe != null) jsonObject.put("jweIds", jwe);
        return jsonObject;
    }

    /**
     * The tracker URN and "version" repeat the same literal, so both must be edited together to
     * keep them consistent.
     */
    private JSONObject createTrackerObject() throws JSONException {
        JSONObject trackerNode = new JSONObject();
        trackerNode.put("@id", "urn:oblera:app:android-sdk:" + "1.1.21_playservices_8_4_0-1012199");
        trackerNode.put("@type", "Tracker");
        trackerNode.put("type", ANDROID);
        trackerNode.put("name", SPT_ANDROID_EVENT_TRACKER);
        trackerNode.put("version", "1.1.21_playservices_8_4_0-1012199");
        return trackerNode;
    }

    private JSONObject createPlaceObject() throws JSONException {
        JSONObject placeNode = new JSONObject();
        placeNode.put("@type", "Place");
        placeNode.put("geo", createGeoipObject());
        return placeNode;
    }

    /**
     * This dereferences location without a null check. dataCollectorCompatibleEvent only calls it
     * after confirming that location is non-null.
     */
    private JSONObject createGeoipObject() throws JSONException {
        JSONObject geoNode = new JSONObject();
        geoNode.put("@type", "GeoCoordinates");
        geoNode.put("longitude", this.location.getLongitude());
        geoNode.put("latitude", this.location.getLatitude());
        geoNode.put("accuracy", this.location.getAccuracy());
        return geoNode;
    }

    /**
     * A null environmentID is concatenated as the text "null", giving
     * "urn:oblera.com:environment:null".
     */
    private String constructEnvironmentIdUrn(String environmentID) {
        return "urn:oblera.com:environment:" + environmentID;
    }

    @Override
    public String toString() {
        // The device is left out of this text, and environmentID and jwe print as 'null' when
        // unset.
        return "SPTEvent{" +
                "event=" + event +
                ", location=" + location +
                ", environmentID='" + environmentID + '\'' +
                ", jwe='" + jwe + '\'' +
                '}';
    }
}
