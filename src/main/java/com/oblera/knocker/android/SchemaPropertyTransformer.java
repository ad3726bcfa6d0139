/*
 * A Pulse Transform that writes a fixed schema URI onto each event as its "schema" property.
 * Instances come only from the two factories, one per schema constant. SPTKnockerEventTracker
 * applies the engagement one to read and dismiss events and the view one to received events.
 */
package com.oblera.knocker.android;

import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.Transform;
import com.oblera.pulse.tracker.environment.PulseEnvironment;

public class SchemaPropertyTransformer implements Transform {
    static final String ENGAGEMENT_SCHEMA = "http://schema.example/events/engagement-event.json/210.json#";
    static final String VIEW_SCHEMA = "http://schema.example/events/engagement-event.json/184.json#";

    private final String schema;

    private SchemaPropertyTransformer(String schemaUri) {
        schema = schemaUri;
    }

    static SchemaPropertyTransformer createEngagementSchema() {
        return new SchemaPropertyTransformer(ENGAGEMENT_SCHEMA);
    }

    static SchemaPropertyTransformer createTrackingSchema() {
        return new SchemaPropertyTransformer(VIEW_SCHEMA);
    }

    @Override
    public JsonObject apply(JsonObject jsonObject, PulseEnvironment pulseEnvironment) {
        // Changes and returns the same object; a schema property already present is replaced.
        jsonObject.addProperty("schema", schema);
        return jsonObject;
    }
}
