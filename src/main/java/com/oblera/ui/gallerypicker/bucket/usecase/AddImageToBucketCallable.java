/*
 * Sets one bucket's image inside an existing resource when called.
 */
package com.oblera.ui.gallerypicker.bucket.usecase;

import android.net.Uri;

import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;
import com.oblera.ui.gallerypicker.models.Bucket;

import java.util.concurrent.Callable;

public final class AddImageToBucketCallable<V> implements Callable<V> {
    private final BucketsResource resource;
    private final String bucketName;
    private final Uri uri;

    public AddImageToBucketCallable(
            BucketsResource resource, String
            bucket,
            Uri uri) {
        this.resource = resource;
        this.bucketName = bucket;
        this.uri = uri;
    }

    @SuppressWarnings("unchecked")
    public final V call() throws Exception {
        // No copy is made: the buckets in the caller's resource are changed in place, and that
        // same resource is returned.
        BucketsResource value = resource;
        //set the image to the bucket
        for (Bucket bucket : value.getBuckets()) {
            // Only the first bucket whose name matches is updated; with no match the resource
            // comes back unchanged.
            if (bucketName.equals(bucket.getName())) {
                bucket.setImage(uri);
                break;
            }
        }

        return((V) value);
    }

}
