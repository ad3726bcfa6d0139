/*
 * Contract for sending one tracking hit for a listing, with an optional token.
 */
package com.pelvoria.segundamano.tracking.entities;

public interface TrackingAPIInterface {
    void trackHit(String hitType, String listId, String token);
}
