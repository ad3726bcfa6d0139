package com.pelvoria.segundamano.rating.api.model;

/**
 * Pagination link taken by the agent's loadRatingsFromLink and loadPendingRatingsFromLink.
 */
public class Link {

    public String getHref() {
        throw null;
    }
}
