package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import com.google.gson.annotations.SerializedName;

/**
 * The toggleNotifications request body: whether the saved search alerts from now on.
 */
public class FavoriteSearchNotifiableBody {

    @SerializedName("notifiable")
    private boolean notifiable;

    public void setNotifiable(boolean notifiable) {
        this.notifiable = notifiable;
    }
}
