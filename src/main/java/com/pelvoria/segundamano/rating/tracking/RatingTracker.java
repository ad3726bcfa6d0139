/*
 * Single-method callback that receives a TrackRatingEvents value to record.
 */
package com.pelvoria.segundamano.rating.tracking;

public interface RatingTracker {
    void track(TrackRatingEvents events);
}
