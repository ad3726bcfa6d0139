package com.pelvoria.segundamano.rating.dto;

/**
 * What a "buyer rated you" push shows: the rating id, the message and the rater's picture.
 */
public class UserRatingSellerNotificationModel {

    private final String ratingId;
    private final String message;
    private final String avatarUrl;

    public UserRatingSellerNotificationModel(String ratingId, String message, String avatarUrl) {
        this.ratingId = ratingId;
        this.message = message;
        this.avatarUrl = avatarUrl;
    }

    public String getRatingId() {
        return ratingId;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
