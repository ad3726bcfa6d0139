/*
 * Collects, through chained with-methods, the parts that Knocker.init reads back through the
 * getters. Each with-method returns this same config. The base URL is fixed, and the tracker list
 * and handler map are handed out as the very objects held here.
 */
package com.oblera.knocker.android;

import com.oblera.knocker.android.storage.KnockerStorage;
import com.oblera.knocker.android.tracking.KnockerEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * What Knocker.init builds its instance from: handlers per service id, a default handler, the
 * fallback for non-Knocker messages, the token callback, trackers and storage.
 */
public class KnockerConfig {
    /**
     * The service base URL used by every config; no method changes it.
     */
    static final String KNOCKER_BASE_URL = "https://knocker.services.example/";

    /**
     * Parsed once when the config is created. HttpUrl.parse returns null for a string it cannot
     * parse.
     */
    private final HttpUrl baseUrl = HttpUrl.parse(KNOCKER_BASE_URL);
    private final List<KnockerEventTracker> eventTrackers = new ArrayList<>();
    /**
     * Keyed by service id, so registering a second handler for the same id replaces the first.
     */
    private final Map<String, KnockerNotificationHandler> knockerNotificationHandlerList = new HashMap<>();
    private KnockerNotificationHandler defaultKnockerNotificationHandler;
    private FallbackNotificationHandler fallbackNotificationHandler;
    private KnockerTokenManagerCallback knockerTokenManagerCallback;
    private KnockerStorage knockerStorage;

    /**
     * This overload, with no id, sets the default handler instead of a per-service one, and a
     * later call replaces it.
     */
    public KnockerConfig withNotificationHandler(KnockerNotificationHandler handler) {
        this.defaultKnockerNotificationHandler = handler;
        return this;
    }

    public KnockerConfig withNotificationHandler(String serviceId, KnockerNotificationHandler handler) {
        knockerNotificationHandlerList.put(serviceId, handler);
        return this;
    }

    public KnockerConfig withFallbackNotificationHandler(FallbackNotificationHandler handler) {
        this.fallbackNotificationHandler = handler;
        return this;
    }

    public KnockerConfig withTokenManagerCallback(KnockerTokenManagerCallback callback) {
        this.knockerTokenManagerCallback = callback;
        return this;
    }

    public HttpUrl getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the list itself, so changes the caller makes are seen through this config.
     */
    public List<KnockerEventTracker> getEventTrackers() {
        return eventTrackers;
    }

    public KnockerStorage getKnockerStorage() {
        return knockerStorage;
    }

    public KnockerNotificationHandler getDefaultKnockerNotificationHandler() {
        return defaultKnockerNotificationHandler;
    }

    /**
     * Likewise returns the map itself, not a copy.
     */
    public Map<String, KnockerNotificationHandler> getKnockerNotificationHandlerList() {
        return knockerNotificationHandlerList;
    }

    public FallbackNotificationHandler getFallbackNotificationHandler() {
        return fallbackNotificationHandler;
    }

    public KnockerTokenManagerCallback getKnockerTokenManagerCallback() {
        return knockerTokenManagerCallback;
    }
}
