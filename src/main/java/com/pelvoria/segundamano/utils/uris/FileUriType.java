/*
 * Resolves a file-scheme URI by returning only its path component.
 */
package com.pelvoria.segundamano.utils.uris;

import android.content.Context;
import android.net.Uri;

public class FileUriType extends UriType {
    @Override
    public String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
