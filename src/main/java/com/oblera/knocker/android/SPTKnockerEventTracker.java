/*
 * Turns notification events into Pulse tracking events. Each callback builds a Gson JsonObject: a
 * View for received, an Engagement Click/Open for read, and an Engagement Swipe/Dismiss for
 * dismissed. All three share an account section and an object section whose ids are sdrn-prefixed
 * strings built from the notification's fields. The event is sent through the Pulse tracker with a
 * schema transform: the engagement schema for read and dismiss, the view schema for received.
 */
package com.oblera.knocker.android;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.oblera.knocker.android.model.KnockerNotification;
import com.oblera.knocker.android.tracking.KnockerEventTracker;
import com.oblera.pulse.tracker.PulseTracker;
import com.oblera.pulse.tracker.PulseTrackerFactory;
import com.oblera.pulse.tracker.Transform;
import com.oblera.pulse.tracker.environment.PulseEnvironment;

import java.util.Locale;
import java.util.Map;

/**
 * Knocker event tracker. It sends tracking data to pulse
 */
public class SPTKnockerEventTracker implements KnockerEventTracker {
    private static final String TAG = SPTKnockerEventTracker.class.getSimpleName();
    private static final String KEY_ACTION = "action";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_INTENT = "intent";
    private static final String KEY_ID = "@id";
    private static final String KEY_NAME = "name";
    private static final String KEY_OBJECT = "object";
    private static final String KEY_REQUEST_ID = "requestId";
    private static final String KEY_SUB_CHANNEL = "subChannel";
    private static final String KEY_TYPE = "@type";

    private final Transform engagementSchemaTransform = SchemaPropertyTransformer.createEngagementSchema();
    private final Transform viewSchemaTransform = SchemaPropertyTransformer.createTrackingSchema();

    /**
     * Already carries CommonProperties. Each send calls update with a schema transform and tracks
     * on the tracker that update returns.
     */
    PulseTracker pulseTracker;

    public SPTKnockerEventTracker(PulseEnvironment pulseEnvironment) {
        Log.i(TAG, "Initializing Knocker Event Tracker for Pulse");
        PulseTracker pt = PulseTrackerFactory.create(pulseEnvironment);
        // Keeps update's result rather than the tracker it was called on, so the common properties
        // apply to every later event.
        pt = pt.update(new CommonProperties());
        pulseTracker = pt;
    }

    private void addCommonProperties(KnockerNotification knockerNotification, JsonObject jsonObject) {
        jsonObject.add(KEY_ACCOUNT, getAccount(knockerNotification));
        jsonObject.add(KEY_OBJECT, getObject(knockerNotification));
    }

    private JsonObject getAccount(KnockerNotification knockerNotification) {
        JsonObject account = new JsonObject();
        account.addProperty(KEY_TYPE, "Account");
        // Site "a" and user "42" give the account id sdrn:a:user:42.
        account.addProperty("id", String.format("sdrn:%s:user:%s", knockerNotification.getSiteName(), knockerNotification.getUserId()));
        return account;
    }

    private String getContentId(KnockerNotification knockerNotification) {
        String contentId = knockerNotification.getContentId();
        // Uses a fallback chain: the notification's content id, else the lastMessageUri entry of
        // its data, else its request id. For example, an empty content id with no lastMessageUri
        // yields the request id.
        if (contentId != null && contentId.length() != 0) {
            return contentId;
        } else {
            String lastMessageUri = getOrDefault(knockerNotification.getData(), "lastMessageUri", "");
            if (lastMessageUri.isEmpty()) {
                return knockerNotification.getRequestId();
            } else {
                return lastMessageUri;
            }
        }
    }

    private String getContentType(KnockerNotification knockerNotification) {
        String contentType = knockerNotification.getContentType();
        StringBuilder stringBuilder = new StringBuilder();
        // Sets an initial capital and the rest in lower case: "ARTICLE" and "article" both become
        // "Article", and null or empty becomes "Content". Locale.ROOT keeps the casing independent
        // of the device language.
        if (contentType == null || contentType.length() == 0) {
            stringBuilder.append("Content");
        } else {
            stringBuilder.append(contentType.substring(0, 1).toUpperCase(Locale.ROOT));
            // A one-character type such as "a" yields just "A".
            if (contentType.length() > 1) {
                stringBuilder.append(contentType.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return stringBuilder.toString();
    }

    private JsonObject getDismissed(KnockerNotification knockerNotification) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(KEY_TYPE, "Engagement");
        jsonObject.addProperty(KEY_ACTION, "Swipe");
        jsonObject.addProperty(KEY_INTENT, "Dismiss");
        addCommonProperties(knockerNotification, jsonObject);
        return jsonObject;
    }

    private JsonObject getObject(KnockerNotification knockerNotification) {
        JsonObject object = new JsonObject();
        // Site "a" and notification id "7" give sdrn:a:notification:7; the request id below and
        // the content id follow the same pattern.
        object.addProperty(KEY_ID, String.format("sdrn:%s:notification:%s", knockerNotification.getSiteName(), knockerNotification.getNotificationId()));
        object.addProperty(KEY_TYPE, "NotificationContent");
        object.addProperty(KEY_CHANNEL, "Mobile");
        object.addProperty(KEY_SUB_CHANNEL, "Android");
        // The event name is the notification's content text.
        object.addProperty(KEY_NAME, knockerNotification.getContent());
        object.addProperty(KEY_REQUEST_ID, String.format("sdrn:%s:request:%s", knockerNotification.getSiteName(), knockerNotification.getRequestId()));
        JsonObject content = new JsonObject();
        content.addProperty(KEY_ID, String.format("sdrn:%s:content:%s", knockerNotification.getSiteName(), getContentId(knockerNotification)));
        content.addProperty(KEY_TYPE, getContentType(knockerNotification));
        object.add("content", content);
        return object;
    }

    /**
     * Returns the default only when the key is absent.
     */
    private static String getOrDefault(Map<String, String> map, String key, String defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    private JsonObject getRead(KnockerNotification knockerNotification) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(KEY_TYPE, "Engagement");
        jsonObject.addProperty(KEY_ACTION, "Click");
        jsonObject.addProperty(KEY_INTENT, "Open");
        addCommonProperties(knockerNotification, jsonObject);
        return jsonObject;
    }

    private JsonObject getReceived(KnockerNotification knockerNotification) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(KEY_TYPE, "View");
        addCommonProperties(knockerNotification, jsonObject);
        return jsonObject;
    }

    @Override
    public void onNotificationDismissed(Context context, KnockerNotification knockerNotification) {
        JsonObject dismissed = getDismissed(knockerNotification);
        // Dismiss and read both use the engagement schema; only the intent and action fields tell
        // them apart.
        pulseTracker.update(engagementSchemaTransform).track(dismissed);
    }

    @Override
    public void onNotificationRead(Context context, KnockerNotification knockerNotification) {
        JsonObject read = getRead(knockerNotification);
        pulseTracker.update(engagementSchemaTransform).track(read);
    }

    @Override
    public void onNotificationReceived(Context context, KnockerNotification knockerNotification) {
        JsonObject received = getReceived(knockerNotification);
        // Received events are the only ones sent with the view schema.
        pulseTracker.update(viewSchemaTransform).track(received);
    }

}
