package com.oblera.shared.events.schema.objects;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.oblera.shared.events.SDKGson;
import com.oblera.shared.events.log.SPTLog;
import com.oblera.shared.events.util.ModelUtil;

import java.lang.reflect.Type;

/**
 * Class that does NOT have a "@type" field for the schema object in the json
 */
public abstract class SchemaObjectWithoutType {

    private static final String TAG = SchemaObjectWithoutType.class.getName();
    /**
     * Reading and writing use different Gson instances, so serialize does not use the reading
     * configuration.
     */
    protected static final Gson gsonDeserializer = SDKGson.createDBGson();
    protected static final Gson gsonSerializer = new Gson();

    /**
     * ("oblera", "user", "1234") gives "sdrn:oblera:user:1234". Both ModelUtil checks run
     * before the id is built.
     */
    public static String buildSdrnId(String clientId, String type, String fullId) {
        ModelUtil.checkValidClientId(clientId);
        ModelUtil.checkNotSdrnUrn(fullId, "rest");
        return "sdrn:" + clientId + ":" + type + ":" + fullId;
    }

    /**
     * Parses as SchemaObjectWithType. Malformed JSON returns null, logged only when sptLog is
     * non-null.
     */
    public static SchemaObjectWithoutType deserialize(String eventJson, SPTLog sptLog) {
        SchemaObjectWithType shoWithTyp = null;

        try {
            Type eventType = new TypeToken<SchemaObjectWithType>(){}.getType();
            shoWithTyp = gsonDeserializer.fromJson(eventJson, eventType);
        } catch (JsonSyntaxException e) {
            if (sptLog != null) {
                sptLog.d(TAG, "Unable to deserialize SchemaObjectWithType:" + eventJson);
            }
        }

        return shoWithTyp;
    }

    /**
     * Serialize the object to json.
     */
    public String serialize() {
        return gsonSerializer.toJson(this);
    }
}
