/*
 * Gson-mapped image record with an id and a URL under "imageUrl". It has no setters, and both
 * fields stay null when the no-arg constructor runs without JSON values.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;

public class ImageDto {

    @SerializedName("id")
    private String id;

    @SerializedName("imageUrl")
    private String imageUrl;

    public ImageDto() {
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageDto(String id, String imageUrl) {
        this.imageUrl = imageUrl;
        this.id = id;
    }
}
