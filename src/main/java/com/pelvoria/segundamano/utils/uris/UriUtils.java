/*
 * Holds two URI helpers. One picks a UriType strategy from the kind of URI and uses it to resolve
 * a path. The other turns a relative ad image path into a full URL.
 */
package com.pelvoria.segundamano.utils.uris;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import com.pelvoria.segundamano.Constants;

public class UriUtils {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) throws NullPointerException {

        UriType mUriType = new DefaultUriType();

        // Document URIs are checked first, then the content and file schemes, matched without
        // regard to case. Any other URI keeps the default string form.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            mUriType = new KitKatDocumentUri();
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            mUriType = new ContentUriType();
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            mUriType = new FileUriType();
        }

        return mUriType.getPath(context, uri);
    }

    public static String obtainCleanAdImageUrl(String imageUrl) {
        // Only URLs without an http or https prefix are rewritten. For example, /img/1.jpg loses
        // its leading slash and is appended to Constants.largeImagesUrl.
        if (!imageUrl.startsWith("http://")&&(!imageUrl.startsWith("https://"))) {
            if(imageUrl.startsWith("/")){
                imageUrl = imageUrl.substring(1);
            }
            imageUrl = Constants.largeImagesUrl.concat(imageUrl);
        }
        return imageUrl;
    }


}
