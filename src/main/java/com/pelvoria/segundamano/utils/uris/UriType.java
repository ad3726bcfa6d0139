package com.pelvoria.segundamano.utils.uris;

import android.content.Context;
import android.net.Uri;

/**
 * Turns one kind of URI into the path of the file it points at.
 */
public abstract class UriType {

    public abstract String getPath(Context context, Uri uri);

    /**
     * The _data column of the first row the content resolver gives for the URI, or null.
     */
    protected String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (android.database.Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
