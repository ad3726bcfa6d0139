/*
 * Callbacks the presenter sends to the screen. Loading, adding an image, refreshing and submitting
 * each have a start callback, a result callback and an error callback, and onOpenBucket reports a
 * bucket click.
 */
package com.oblera.ui.gallerypicker.bucket;

import android.net.Uri;

import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;

import java.util.List;

public interface BucketsView {

    void onLoadBuckets();

    void onBucketsLoaded(BucketsResource bucketsResource);

    void onAddImage();

    void onImageAdded(BucketsResource bucketsResource);

    void onRefreshBuckets();

    void onBucketsRefreshed(BucketsResource bucketsResource);

    void onSubmit();

    /**
     * pictures is empty on a plain submit and holds only the added image in single mode.
     */
    void onSubmitted(List<Uri> pictures);

    void onErrorLoadingBuckets(Throwable error);

    void onErrorAddingImage(Throwable error);

    void onErrorRefreshingBuckets(Throwable error);

    void onErrorSubmitting(Throwable error);

    void onOpenBucket(String bucket);

    /**
     * No-op implementation. The presenter holds it before setView and after stop, so callbacks
     * arriving then are dropped without null checks.
     */
    class NullView implements BucketsView {

        @Override
        public void onLoadBuckets() {

        }

        @Override
        public void onBucketsLoaded(BucketsResource bucketsResource) {

        }

        @Override
        public void onAddImage() {

        }

        @Override
        public void onImageAdded(BucketsResource bucketsResource) {

        }

        @Override
        public void onRefreshBuckets() {

        }

        @Override
        public void onBucketsRefreshed(BucketsResource bucketsResource) {

        }

        @Override
        public void onSubmit() {

        }

        @Override
        public void onSubmitted(List<Uri> pictures) {

        }

        @Override
        public void onErrorLoadingBuckets(Throwable error) {

        }

        @Override
        public void onErrorAddingImage(Throwable error) {

        }

        @Override
        public void onErrorRefreshingBuckets(Throwable error) {

        }

        @Override
        public void onErrorSubmitting(Throwable error) {

        }

        @Override
        public void onOpenBucket(String bucket) {

        }
    }
}
