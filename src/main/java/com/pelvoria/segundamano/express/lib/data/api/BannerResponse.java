/*
 * Gson model for a banner response; the hyphenated JSON keys map onto camel-case fields, which are
 * copied unchanged into Banner.Content.
 */
package com.pelvoria.segundamano.express.lib.data.api;

import com.google.gson.annotations.SerializedName;

public class BannerResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("image-url")
    public String imageUrl;

    @SerializedName("background-url")
    public String backgroundUrl;

    @SerializedName("webview-url")
    public String webviewUrl;
}
