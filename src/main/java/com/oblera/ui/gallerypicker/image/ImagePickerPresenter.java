/*
 * Drives a gallery picker screen by running image use cases off the main thread and reporting each
 * step back to an ImagePickerView. Every operation first calls the view's "starting" callback,
 * then subscribes to a use case with work on the io scheduler and results on the Android main
 * thread, and ends in a success or error callback. The loaded ImageGalleryResource is shared
 * state: the start methods and refresh replace it, and select, add and submit read it. setView
 * must come before any start call, and stop detaches the view and cancels pending work.
 */
package com.oblera.ui.gallerypicker.image;

import android.net.Uri;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.image.usecase.DoAddImage;
import com.oblera.ui.gallerypicker.image.usecase.DoGetImagesPage;
import com.oblera.ui.gallerypicker.image.usecase.DoRefreshImages;
import com.oblera.ui.gallerypicker.image.usecase.DoSelectImage;
import com.oblera.ui.gallerypicker.image.usecase.DoSubmit;
import com.oblera.ui.gallerypicker.models.Picture;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class ImagePickerPresenter {

    /**
     * Null until setView is called; after stop it points at nullView, so callbacks that still
     * arrive go to no-op methods instead of a stale screen.
     */
    private ImagePickerView view;
    private final ImagePickerView nullView = new ImagePickerView.NullView();
    /**
     * Stays null until a start call or a refresh succeeds; select, refresh and submit pass
     * whatever value it holds at call time to their use case.
     */
    private ImageGalleryResource imageGalleryResource;

    /**
     * Results are delivered on the main thread so view callbacks can touch UI, while use case work
     * runs on the io pool below.
     */
    private Scheduler observeOnScheduler = AndroidSchedulers.mainThread();
    private Scheduler subscribeOnScheduler = Schedulers.io();
    /**
     * Holds every in-flight subscription so stop can cancel them all together; clear leaves the
     * container usable for later calls.
     */
    private CompositeDisposable subscription = new CompositeDisposable();

    private DoGetImagesPage doGetImagesPage;
    private DoSelectImage doSelectImage;
    private DoAddImage doAddImage;
    private DoRefreshImages doRefreshImages;
    private DoSubmit doSubmit;

    /**
     * When true, a successful select or add immediately triggers submit, so one tap finishes the
     * picker.
     */
    private boolean singleMode = false;

    public ImagePickerPresenter(DoGetImagesPage doGetImagesPage, DoSelectImage doSelectImage, DoAddImage doAddImage, DoRefreshImages doRefreshImages, DoSubmit doSubmit) {
        this.doGetImagesPage = doGetImagesPage;
        this.doSelectImage = doSelectImage;
        this.doAddImage = doAddImage;
        this.doRefreshImages = doRefreshImages;
        this.doSubmit = doSubmit;
    }

    public ImagePickerPresenter(DoGetImagesPage doGetImagesPage, DoSelectImage doSelectImage, DoAddImage doAddImage, DoRefreshImages doRefreshImages, DoSubmit doSubmit, boolean singleMode) {
        this(doGetImagesPage, doSelectImage, doAddImage, doRefreshImages, doSubmit);
        this.singleMode = singleMode;
    }

    public void setView(ImagePickerView view) {
        this.view = view;
    }

    /**
     * Shared by both network-backed start overloads: on success it stores the resource before
     * notifying the view, so getImages works inside onImagesLoaded.
     */
    private DisposableSingleObserver<ImageGalleryResource> provideStartSubscriber() {
        return new DisposableSingleObserver<ImageGalleryResource>() {

            @Override
            public void onError(Throwable e) {
                view.onErrorLoadingImages(e);
            }

            @Override
            public void onSuccess(ImageGalleryResource imageGalleryResource) {
                ImagePickerPresenter.this.imageGalleryResource = imageGalleryResource;
                view.onImagesLoaded(imageGalleryResource);
            }
        };
    }

    public void start(String bucket) {
        view.onLoadImages();
        // The observer is subscribed first and then added to the composite, so stop can dispose it
        // even while the load is still running.
        Single<ImageGalleryResource> single = doGetImagesPage.execute(bucket).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
        DisposableSingleObserver<ImageGalleryResource> observer = provideStartSubscriber();
        single.subscribe(observer);
        subscription.add(observer);
    }

    public void start(String bucket, List<Uri> preselectedUris) {
        view.onLoadImages();
        Single<ImageGalleryResource> single = doGetImagesPage.execute(bucket, preselectedUris).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
        DisposableSingleObserver<ImageGalleryResource> observer = provideStartSubscriber();
        single.subscribe(observer);
        subscription.add(observer);
    }

    /**
     * Adopts an already-built resource with no use case or scheduler involved, so onLoadImages and
     * onImagesLoaded both fire synchronously on the caller's thread.
     */
    public void start(ImageGalleryResource imageGalleryResource) {
        view.onLoadImages();
        this.imageGalleryResource = imageGalleryResource;
        view.onImagesLoaded(imageGalleryResource);
    }

    public void selectPicture(Picture picture) {
        view.onSelectImage();
        // The selected picture from the use case reaches the view before submit runs in single
        // mode, so the view sees the selection before submitting starts.
        subscription.add(doSelectImage.execute(imageGalleryResource, picture).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler).subscribe(selectedPicture -> {
            view.onImageSelected(selectedPicture);
            if (singleMode) {
                submit();
            }
        }, t -> view.onErrorSelectingImage(t)));
    }

    public void addImage(Uri imageUri) {

        view.onAddImage();
        // Adding needs a loaded gallery; without one the view gets onErrorAddingImage with a
        // NullPointerException and no use case is run.
        if (imageGalleryResource != null) {
            subscription.add(doAddImage.execute(imageGalleryResource, imageUri).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler).subscribe(picture -> {
                view.onImageAdded(picture);
                if (singleMode) {
                    submit();
                }
            }, t -> view.onErrorAddingImage(t)));
        } else {
            view.onErrorAddingImage(new NullPointerException());
        }
    }

    /**
     * On success the refreshed resource replaces the stored one, the same way a start load does,
     * before the view hears about it.
     */
    public void refreshImages() {
        view.onRefreshImage();
        Single<ImageGalleryResource> single = doRefreshImages.execute(imageGalleryResource).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
        DisposableSingleObserver<ImageGalleryResource> observer = new DisposableSingleObserver<ImageGalleryResource>() {

            @Override
            public void onError(Throwable e) {
                view.onErrorRefreshingImages(e);
            }

            @Override
            public void onSuccess(ImageGalleryResource imageGalleryResource) {
                ImagePickerPresenter.this.imageGalleryResource = imageGalleryResource;
                view.onImagesRefreshed(imageGalleryResource);
            }
        };
        single.subscribe(observer);
        subscription.add(observer);
    }

    public void submit() {
        view.onSubmit();
        // The list of Uris produced by the use case goes straight to onSubmitted; errors go to
        // onErrorSubmitting.
        subscription.add(doSubmit.execute(imageGalleryResource).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler).subscribe(urisResponse -> view.onSubmitted(urisResponse), t -> view.onErrorSubmitting(t)));
    }

    /**
     * Precondition: a gallery must already be loaded, because this dereferences the stored
     * resource directly.
     */
    public List<Picture> getImages() {
        return imageGalleryResource.getPictures();
    }

    public ImageGalleryResource getImageGalleryResource() {
        return imageGalleryResource;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    /**
     * The view is swapped before the subscriptions are cleared, so any callback running in between
     * hits the no-op view.
     */
    public void stop() {
        view = nullView;
        subscription.clear();
    }
}
