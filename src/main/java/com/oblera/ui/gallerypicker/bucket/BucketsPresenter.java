/*
 * Drives a bucket list screen: each action tells the view that work began, runs a use case Single
 * on the io pool, stores the resulting BucketsResource and reports it on the main thread. The
 * stored resource is shared state, because add and refresh feed it back into their use cases, so
 * one of the start overloads must succeed before either is useful. setView attaches a view and
 * stop detaches it and cancels pending work; callbacks reach whichever view is attached at that
 * moment.
 */
package com.oblera.ui.gallerypicker.bucket;

import android.net.Uri;

import androidx.core.util.Pair;

import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;
import com.oblera.ui.gallerypicker.bucket.usecase.DoAddImageToBucket;
import com.oblera.ui.gallerypicker.bucket.usecase.DoGetBucketsPage;
import com.oblera.ui.gallerypicker.bucket.usecase.DoRefreshBuckets;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public class BucketsPresenter {
    /**
     * No-op view, so callbacks never need a null check; view falls back to it after stop.
     */
    private final BucketsView nullView = new BucketsView.NullView();
    private BucketsView view = nullView;
    private DoGetBucketsPage doGetBucketsPage;
    private DoRefreshBuckets doRefreshBuckets;
    private DoAddImageToBucket doAddImageToBucket;
    private BucketsResource bucketsResource;
    /**
     * When true, adding an image also submits that image at once as the only picked picture.
     */
    private boolean singleMode = false;
    /**
     * Use case work subscribes on the io pool and results are observed on the Android main thread.
     */
    private Scheduler observeOnScheduler = AndroidSchedulers.mainThread();
    private Scheduler subscribeOnScheduler = Schedulers.io();
    /**
     * Holds every in-flight subscription so stop can cancel them together.
     */
    private CompositeDisposable subscription = new CompositeDisposable();

    public BucketsPresenter(DoGetBucketsPage doGetBucketsPage, DoRefreshBuckets doRefreshBuckets, DoAddImageToBucket doAddImageToBucket) {
        this.doGetBucketsPage = doGetBucketsPage;
        this.doRefreshBuckets = doRefreshBuckets;
        this.doAddImageToBucket = doAddImageToBucket;
    }

    public BucketsPresenter(DoGetBucketsPage doGetBucketsPage, DoRefreshBuckets doRefreshBuckets, DoAddImageToBucket doAddImageToBucket, boolean singleMode) {
        this(doGetBucketsPage, doRefreshBuckets, doAddImageToBucket);
        this.singleMode = singleMode;
    }

    /**
     * Works on the stored resource. Before any load it is null, so the callable throws inside
     * fromCallable and onErrorAddingImage is called.
     */
    public void addImageToBucket(final Uri uri, final String bucketName) {
        view.onAddImage();
        subscription.add(
                doAddImageToBucket.execute(bucketsResource, uri, bucketName)
                        .subscribeOn(subscribeOnScheduler)
                        .observeOn(observeOnScheduler)
                        .subscribe(bucketsResource -> {
                            BucketsPresenter.this.bucketsResource = bucketsResource;
                            // In single mode onSubmitted fires with a one-element list holding
                            // uri, before onImageAdded.
                            if (singleMode) {
                                view.onSubmitted(new ArrayList<Uri>() {{
                                    add(uri);
                                }});
                            }
                            view.onImageAdded(bucketsResource);
                        }, e -> view.onErrorAddingImage(e))
        );
    }

    public void clickBucket(String bucketName) {
        view.onOpenBucket(bucketName);
    }

    public BucketsResource getBucketsResource() {
        return bucketsResource;
    }

    /**
     * Keeps the stored title and pictures limit; with no stored resource the map step throws and
     * onErrorRefreshingBuckets is called.
     */
    public void refresh() {
        view.onRefreshBuckets();
        subscription.add(
                doRefreshBuckets.execute(bucketsResource)
                        .subscribeOn(subscribeOnScheduler)
                        .observeOn(observeOnScheduler)
                        .subscribe(bucketsResource -> {
                                    BucketsPresenter.this.bucketsResource = bucketsResource;
                                    view.onBucketsRefreshed(bucketsResource);
                                }
                                , e -> view.onErrorRefreshingBuckets(e)
                        )
        );
    }

    public void setView(BucketsView view) {
        this.view = view;
    }

    public void start(String title, int picturesLimit, Pair<Uri, String> newImageToAdd) {
        view.onLoadBuckets();
        subscription.add(
                doGetBucketsPage.execute(title, picturesLimit)
                        .subscribeOn(subscribeOnScheduler)
                        .observeOn(observeOnScheduler)
                        .subscribe(bucketsResource -> {
                                    BucketsPresenter.this.bucketsResource = bucketsResource;
                                    view.onBucketsLoaded(bucketsResource);
                                    // The pending image is added only after the field is set,
                                    // because addImageToBucket reads it; a failed load skips the
                                    // add.
                                    if (newImageToAdd != null) {
                                        addImageToBucket(newImageToAdd.first, newImageToAdd.second);
                                    }
                                }
                                , e -> view.onErrorLoadingBuckets(e)
                        )
        );
    }

    public void stop() {
        // The stored resource is kept, so a later start or refresh can reuse it.
        view = nullView;
        // clear, unlike dispose, leaves the composite usable so later calls can add new
        // subscriptions.
        subscription.clear();
    }

    /**
     * Both callbacks run synchronously, back to back, and the submitted picture list is empty.
     */
    public void submit() {
        view.onSubmit();

        view.onSubmitted(new ArrayList<>());
    }

    /**
     * Reuses a resource already in hand instead of querying the repository; otherwise behaves like
     * the other start, including the deferred image add.
     */
    public void start(BucketsResource bucketsResource, Pair<Uri, String> newImageToAdd) {
        view.onLoadBuckets();
        subscription.add(
                doGetBucketsPage.execute(bucketsResource)
                        .subscribeOn(subscribeOnScheduler)
                        .observeOn(observeOnScheduler)
                        .subscribe(newBucketsResource -> {
                                    BucketsPresenter.this.bucketsResource = newBucketsResource;
                                    view.onBucketsLoaded(newBucketsResource);
                                    if (newImageToAdd != null) {
                                        addImageToBucket(newImageToAdd.first, newImageToAdd.second);
                                    }
                                }
                                , e -> view.onErrorLoadingBuckets(e)
                        )
        );
    }
}
