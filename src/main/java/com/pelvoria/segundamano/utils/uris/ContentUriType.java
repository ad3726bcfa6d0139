package com.pelvoria.segundamano.utils.uris;

import android.content.Context;
import android.net.Uri;

/**
 * For content URIs the path is read from the provider's data column.
 */
public class ContentUriType extends UriType {
    @Override
    public String getPath(Context context, Uri uri) {
        return queryDataColumn(context, uri, null, null);
    }
}
