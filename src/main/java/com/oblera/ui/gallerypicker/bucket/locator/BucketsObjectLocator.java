/*
 * Wires the buckets presenter by hand. One repository is created per presenter and shared by the
 * page-loading and refresh use cases, while the image-adding use case needs no repository.
 */
package com.oblera.ui.gallerypicker.bucket.locator;

import android.content.Context;

import com.oblera.ui.gallerypicker.bucket.BucketsPresenter;
import com.oblera.ui.gallerypicker.bucket.repository.BucketsRepository;
import com.oblera.ui.gallerypicker.bucket.repository.MediastoreBucketsRepository;
import com.oblera.ui.gallerypicker.bucket.usecase.DoAddImageToBucket;
import com.oblera.ui.gallerypicker.bucket.usecase.DoGetBucketsPage;
import com.oblera.ui.gallerypicker.bucket.usecase.DoRefreshBuckets;

public class BucketsObjectLocator {

    /**
     * Used only to build the repository.
     */
    private Context context;

    public BucketsObjectLocator(Context context) {
        this.context = context;
    }

    private BucketsRepository provideBucketsRepository() {
        return new MediastoreBucketsRepository(context);
    }

    private DoAddImageToBucket provideDoAddImageToBucket() {
        return new DoAddImageToBucket();
    }

    private DoGetBucketsPage provideDoGetBucketsPage(BucketsRepository bucketsRepository) {
        return new DoGetBucketsPage(bucketsRepository);
    }

    private DoRefreshBuckets provideDoRefreshBuckets(BucketsRepository bucketsRepository) {
        return new DoRefreshBuckets(bucketsRepository);
    }

    /**
     * Each call builds a fresh repository and fresh use cases, so two presenters share no state.
     */
    public BucketsPresenter provideBucketsPresenter(boolean singleMode) {
        BucketsRepository bucketsRepository = provideBucketsRepository();

        return new BucketsPresenter(
                provideDoGetBucketsPage(bucketsRepository),
                provideDoRefreshBuckets(bucketsRepository),
                provideDoAddImageToBucket(),
                singleMode
        );
    }
}
