/*
 * Events that RatingTrackingHandler's tracker compares with equals to pick an analytics call. Each
 * constant is declared with a short text description, and the tracker has no branch for
 * USER_RATING_SHOWN.
 */
package com.pelvoria.segundamano.rating.tracking;

public enum TrackRatingEvents {
    PENDING_RATINGS_SHOWN("pending ratings screen is being shown"),
    RATINGS_SCREEN_SHOWN("ratings screen is being shown"),
    BUYER_RATING_SHOWN("buyer rating is being shown"),
    SELLER_RATING_SHOWN("seller rating is being shown"),
    USER_RATING_SHOWN("user rating is shown"),
    AD_DELETE_WITHOUT_RATE("ad delete without rate"),
    SELLER_DO_NOT_WANT_TO_RATE("seller do not want to rate"),
    SELLER_DO_NOT_KNOW_THIS_SELLER("seller do not know this seller");

    TrackRatingEvents(String description) {
    }

    public void describe(String description) {
    }
}
