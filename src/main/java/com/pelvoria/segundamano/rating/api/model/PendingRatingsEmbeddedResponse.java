package com.pelvoria.segundamano.rating.api.model;

import java.util.List;

/**
 * Items arrive as an untyped Object list.
 */
public class PendingRatingsEmbeddedResponse {

    public List<Object> getItems() {
        throw null;
    }
}
