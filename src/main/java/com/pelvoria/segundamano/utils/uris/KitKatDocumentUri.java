package com.pelvoria.segundamano.utils.uris;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * For document URIs of the media provider, the document id names the image whose path is read
 * from the media store; other documents fall back to their provider's data column.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class KitKatDocumentUri extends UriType {
    @Override
    public String getPath(Context context, Uri uri) {
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
                    new String[]{typeAndId[typeAndId.length - 1]});
        }
        return queryDataColumn(context, uri, null, null);
    }
}
