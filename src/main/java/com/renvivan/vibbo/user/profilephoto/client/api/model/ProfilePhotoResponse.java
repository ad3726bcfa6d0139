/*
 * Gson model of a profile photo reply: an id, the picture URL from "image_url", and an untyped
 * "image_data" value.
 */
package com.renvivan.vibbo.user.profilephoto.client.api.model;

import com.google.gson.annotations.SerializedName;

public class ProfilePhotoResponse {

    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives, such as a map or a
     * string.
     */
    @SerializedName("image_data")
    private Object data;

    @SerializedName("id")
    private String id;

    @SerializedName("image_url")
    private String pictureUrl;

    public Object getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
