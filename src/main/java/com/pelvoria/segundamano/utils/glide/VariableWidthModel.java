package com.pelvoria.segundamano.utils.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image URL that Glide loads with the loader it already has for GlideUrl.
 */
public class VariableWidthModel extends GlideUrl {

    public VariableWidthModel(String url) {
        super(url);
    }
}
