/*
 * Produces the resource for a picker page, either fresh from the repository or from one already
 * held.
 */
package com.oblera.ui.gallerypicker.bucket.usecase;

import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;
import com.oblera.ui.gallerypicker.bucket.repository.BucketsRepository;

import io.reactivex.rxjava3.core.Single;

public class DoGetBucketsPage {

    private BucketsRepository bucketsRepository;

    public DoGetBucketsPage(BucketsRepository bucketsRepository) {
        this.bucketsRepository = bucketsRepository;
    }

    /**
     * Pairs the repository's bucket list with the given title and limit.
     */
    public Single<BucketsResource> execute(String title, int picturesLimit) {
        return bucketsRepository.getBuckets()
                .map(buckets -> new BucketsResource(title, buckets, picturesLimit));
    }

    /**
     * Emits the given resource unchanged; the repository is not queried.
     */
    public Single<BucketsResource> execute(BucketsResource resource) {
        return Single.fromCallable(new ResourceCallable(resource));
    }
}
