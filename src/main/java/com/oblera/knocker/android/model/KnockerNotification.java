/*
 * Turns the data map of a push into a KnockerNotification. fromData first checks the three
 * required keys, then chains one Builder setter per optional key, so an absent key leaves its
 * field null. Last, withData keeps a private copy of the whole map, which getTitle, getBody and
 * getData read from. The Builder writes straight into the single instance its constructor made,
 * and build() returns that instance.
 */
package com.oblera.knocker.android.model;

import com.oblera.knocker.android.exceptions.NonValidNotificationException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push sent through Knocker. Its fields travel in the message data under the keys below;
 * notification_id, service_id and request_id are required. getData() holds the whole data map, so
 * the app's own keys (push_type and the payload) are read from it.
 */
public class KnockerNotification {
    /**
     * Package-private, so only code in this package can refer to these key names.
     */
    static final String KEY_NOTIFICATION_ID = "notification_id";
    static final String KEY_SERVICE_ID = "service_id";
    static final String KEY_REQUEST_ID = "request_id";
    static final String KEY_EVENT_ID = "event_id";
    static final String KEY_SITE_NAME = "site_name";
    static final String KEY_USER_ID = "user_id";
    static final String KEY_CONTENT_TYPE = "content_type";
    static final String KEY_CONTENT_ID = "content_id";
    static final String KEY_CONTENT = "content";
    static final String KEY_TITLE = "title";
    static final String KEY_BODY = "body";
    static final String KEY_PRODUCT = "product";

    private final String notificationId;
    private final String serviceId;
    private final String requestId;
    /**
     * Optional fields stay null when their key is missing from the data.
     */
    private String eventId;
    private String siteName;
    private String userId;
    private String contentType;
    private String contentId;
    private String content;
    private String product;
    /**
     * Starts empty, so getTitle, getBody and getData work even for a notification built without
     * withData.
     */
    private Map<String, String> data = new HashMap<>();

    private KnockerNotification(String notificationId, String serviceId, String requestId) {
        this.notificationId = notificationId;
        this.serviceId = serviceId;
        this.requestId = requestId;
    }

    /**
     * A key that maps to null counts as missing, because Map.get returns null either way. Example:
     * {notification_id=7, service_id=s} throws because request_id is absent. Only null is
     * rejected, so an empty string passes.
     */
    public static KnockerNotification fromData(Map<String, String> data) throws NonValidNotificationException {
        if (data == null || data.get(KEY_NOTIFICATION_ID) == null || data.get(KEY_SERVICE_ID) == null
                || data.get(KEY_REQUEST_ID) == null) {
            throw new NonValidNotificationException("notification_id, service_id and request_id are required");
        }
        return new Builder(data.get(KEY_NOTIFICATION_ID), data.get(KEY_SERVICE_ID), data.get(KEY_REQUEST_ID))
                .withEventId(data.get(KEY_EVENT_ID))
                .withSiteName(data.get(KEY_SITE_NAME))
                .withUserId(data.get(KEY_USER_ID))
                .withContentType(data.get(KEY_CONTENT_TYPE))
                .withContentId(data.get(KEY_CONTENT_ID))
                .withContent(data.get(KEY_CONTENT))
                .withProduct(data.get(KEY_PRODUCT))
                .withData(data)
                .build();
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getUserId() {
        return userId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    public String getProduct() {
        return product;
    }

    /**
     * Title and body have no fields of their own. They are looked up in the copied data map, so
     * each is null unless the push carried that key.
     */
    public String getTitle() {
        return data.get(KEY_TITLE);
    }

    public String getBody() {
        return data.get(KEY_BODY);
    }

    /**
     * Read-only view over the private copy: put or remove on it throws
     * UnsupportedOperationException.
     */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /**
     * Every setter writes into the one instance made in the constructor and returns the builder
     * for chaining. Because build() hands out that same instance, calling a setter after build()
     * changes a notification that was already returned.
     */
    public static class Builder {
        private final KnockerNotification notification;

        public Builder(String notificationId, String serviceId, String requestId) {
            notification = new KnockerNotification(notificationId, serviceId, requestId);
        }

        public Builder withEventId(String eventId) {
            notification.eventId = eventId;
            return this;
        }

        public Builder withSiteName(String siteName) {
            notification.siteName = siteName;
            return this;
        }

        public Builder withUserId(String userId) {
            notification.userId = userId;
            return this;
        }

        public Builder withContentType(String contentType) {
            notification.contentType = contentType;
            return this;
        }

        public Builder withContentId(String contentId) {
            notification.contentId = contentId;
            return this;
        }

        public Builder withContent(String content) {
            notification.content = content;
            return this;
        }

        public Builder withProduct(String product) {
            notification.product = product;
            return this;
        }

        public Builder withData(Map<String, String> data) {
            // A null map becomes an empty map and any other map is copied, so later changes to the
            // caller's map don't reach the notification.
            notification.data = data == null ? new HashMap<>() : new HashMap<>(data);
            return this;
        }

        public KnockerNotification build() {
            return notification;
        }
    }
}
