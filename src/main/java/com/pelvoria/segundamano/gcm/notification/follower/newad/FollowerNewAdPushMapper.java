/*
 * Turns a push's data map into a FollowerNewAdNotificationPayloadModel. Gson parses the JSON
 * string under "payload", and the plain "body" entry is copied onto the result.
 */
package com.pelvoria.segundamano.gcm.notification.follower.newad;

import com.google.gson.Gson;

import java.util.Map;

public class FollowerNewAdPushMapper {
    private FollowerNewAdNotificationPayloadModel parsePayload(Map<String, String> messagePayloadMap) {
        return new Gson().fromJson(messagePayloadMap.get("payload"), FollowerNewAdNotificationPayloadModel.class);
    }

    public FollowerNewAdNotificationPayloadModel extractPayload(Map<String, String> payloadData) {
        if (payloadData.containsKey("payload")) {
            String body = payloadData.get("body");
            FollowerNewAdNotificationPayloadModel notificationPayload = parsePayload(payloadData);
            notificationPayload.setBody(body);
            return notificationPayload;
        }
        // Without a "payload" key the result is null.
        return null;
    }
}
