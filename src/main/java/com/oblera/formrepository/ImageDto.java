/*
 * Holds the image URL and id that Gson reads from an upload response body.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;

public class ImageDto {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("id")
    private String id;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getId() {
        return id;
    }
}
