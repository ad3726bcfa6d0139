/*
 * Gson target for the favorite_search JSON object; it maps "id", "filters" and "order_by" onto
 * fields that stay null when a key is absent.
 */
package com.pelvoria.segundamano.gcm.notification.searches;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FavoriteSearchPayloadNotificationModel {

    @SerializedName("id")
    private String searchId;
    @SerializedName("filters")
    private Map<String, String> filters;
    @SerializedName("order_by")
    private String orderBy;

    public Map<String, String> getFilters() {
        return filters;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getOrderBy() {
        return orderBy;
    }

}
