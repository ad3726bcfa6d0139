/*
 * Holds a favorite-search push: the picture URL, title and body for display, plus the parsed
 * payload carrying the search id, filters and order.
 */
package com.pelvoria.segundamano.gcm.notification.searches;

public class FavoriteSearchNotificationModel {
    private String picture;
    private String title;
    private String body;
    /**
     * Fields of this payload are all null when the favorite_search JSON could not be parsed.
     */
    private FavoriteSearchPayloadNotificationModel payload;

    public FavoriteSearchNotificationModel(String user, String picture, String title, String body, FavoriteSearchPayloadNotificationModel payload) {

        this.picture = picture;
        this.title = title;
        this.body = body;
        this.payload = payload;
    }

    public String getBody() {
        return body;
    }

    public FavoriteSearchPayloadNotificationModel getPayload() {
        return payload;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }
}
