/*
 * Wraps the image-setting callable in a Single, so the bucket changes only when the Single is
 * subscribed.
 */
package com.oblera.ui.gallerypicker.bucket.usecase;

import android.net.Uri;

import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;

import io.reactivex.rxjava3.core.Single;

public class DoAddImageToBucket {

    public Single<BucketsResource> execute(BucketsResource bucketsResource, Uri image, String bucket){
        return Single.fromCallable(new AddImageToBucketCallable(bucketsResource, bucket, image));

    }
}
