/*
 * Fallback path resolver that returns the URI's full string form instead of a file path.
 */
package com.pelvoria.segundamano.utils.uris;

import android.content.Context;
import android.net.Uri;

public class DefaultUriType extends UriType {
    @Override
    public String getPath(Context context, Uri uri) {
        return String.valueOf(uri);
    }
}
