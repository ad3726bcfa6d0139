/*
 * Builds a reminder model from a push data map. Only the "payload" value is parsed as JSON with
 * Gson; the other fields are copied as plain strings.
 */
package com.pelvoria.segundamano.gcm.notification.advertisement;

import com.google.gson.Gson;

import java.util.Map;

public class AdRenewalReminderPushMapper {
    public AdRenewReminderNotificationModel mapToModel(final Map<String, String> message) {
        // title, body and payload are required, or the result is null; user_id and picture may be
        // missing and then stay null.
        if (message.containsKey("payload") && message.containsKey("title") && message.containsKey("body")) {
            final String userId = message.get("user_id");
            final String title = message.get("title");
            final String body = message.get("body");
            final String picture = message.get("picture");

            final AdRenewReminderPayloadNotificationModel payload = new Gson().fromJson(message.get("payload"), AdRenewReminderPayloadNotificationModel.class);

            final AdRenewReminderNotificationModel notification = new AdRenewReminderNotificationModel();
            notification.setUserId(userId);
            notification.setTitle(title);
            notification.setBody(body);
            notification.setPicture(picture);
            notification.setPayload(payload);

            return notification;
        }
        return null;
    }
}
