/*
 * Turns a follower push data map into a FollowNotificationModel, parsing only the "payload" value
 * as JSON with Gson.
 */
package com.pelvoria.segundamano.gcm.notification.follower;

import com.google.gson.Gson;

import java.util.Map;

public class FollowerPushMapper {
    public FollowNotificationModel mapToModel(final Map<String, String> message) {
        // Without payload, title or body the result is null. A missing picture just stays null,
        // and no sent time is set, so it stays at 0.
        if (message.containsKey("payload") && message.containsKey("title") && message.containsKey("body")) {
            final String title = message.get("title");
            final String body = message.get("body");
            final String picture = message.get("picture");

            final FollowNotificationPayloadModel payload = new Gson().fromJson(message.get("payload"), FollowNotificationPayloadModel.class);

            final FollowNotificationModel notification = new FollowNotificationModel();
            notification.setTitle(title);
            notification.setBody(body);
            notification.setPicture(picture);
            notification.setPayload(payload);

            return notification;
        }
        return null;
    }
}
