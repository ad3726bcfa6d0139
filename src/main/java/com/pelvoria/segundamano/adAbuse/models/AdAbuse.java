package com.pelvoria.segundamano.adAbuse.models;

/**
 * The ids of a reported ad that the support command needs, read from the loadad reply.
 */
public class AdAbuse {

    private final String adId;
    private final String actionId;

    public AdAbuse(String adId, String actionId) {
        this.adId = adId;
        this.actionId = actionId;
    }

    public String getAdId() {
        return adId;
    }

    public String getActionId() {
        return actionId;
    }
}
