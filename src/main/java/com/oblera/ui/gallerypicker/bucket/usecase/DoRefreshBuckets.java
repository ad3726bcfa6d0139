/*
 * Re-reads the bucket list while keeping the title and pictures limit of the current resource.
 */
package com.oblera.ui.gallerypicker.bucket.usecase;

import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;
import com.oblera.ui.gallerypicker.bucket.repository.BucketsRepository;

import io.reactivex.rxjava3.core.Single;

public class DoRefreshBuckets {

    private BucketsRepository repository;

    public DoRefreshBuckets(BucketsRepository repository) {
        this.repository = repository;
    }

    /**
     * The passed resource is read inside map, so a null one fails the Single rather than this
     * call.
     */
    public Single<BucketsResource> execute(BucketsResource bucketsResource) {
        return repository.getBuckets()
                .map(buckets -> new BucketsResource(bucketsResource.getTitle(), buckets, bucketsResource.getPicturesLimit()));
    }
}
