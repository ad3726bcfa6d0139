/*
 * Gson model for a widget response; the JSON type string maps onto the enum through the lowercase
 * names below, and the remaining fields are copied into the widget.
 */
package com.pelvoria.segundamano.express.lib.data.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class WidgetResponse {

    /**
     * Kept from shrinking so the annotated constants stay available to Gson at runtime.
     */
    @Keep
    public enum Type {
        @SerializedName("button") BUTTON, @SerializedName("label") LABEL, @SerializedName("none") NONE;
    }

    @SerializedName("type")
    public Type type;

    @SerializedName("text")
    public String text;

    @SerializedName("text-color")
    public String textColor;

    @SerializedName("background-color")
    public String backgroundColor;

    @SerializedName("webview-url")
    public String webviewUrl;
}
