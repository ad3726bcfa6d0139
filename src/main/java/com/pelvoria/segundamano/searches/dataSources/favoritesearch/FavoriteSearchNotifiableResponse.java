/*
 * Reply to a notification toggle, carrying the saved search's id and the notifiable flag returned.
 */
package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import com.google.gson.annotations.SerializedName;

public class FavoriteSearchNotifiableResponse {
    @SerializedName("id")
    public String id;

    @SerializedName("notifiable")
    public boolean notifiable;
}
