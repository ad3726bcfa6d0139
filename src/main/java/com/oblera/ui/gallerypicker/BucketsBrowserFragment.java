/*
 * onCreate builds a BucketsPresenter, onViewCreated attaches this view and starts it, and
 * onDestroyView stops it. Results come back through the BucketsView callbacks, which refill
 * GalleryBucketsAdapter and set the toolbar title. A click in the adapter goes to
 * presenter.clickBucket, and the presenter answers with onOpenBucket, which hands the name to the
 * host activity. That activity must implement ButcketsListener, and it must be a
 * GalleryPickerActivity to receive submitted pictures.
 */
package com.oblera.ui.gallerypicker;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;

import com.oblera.ui.gallerypicker.adapters.GalleryBucketsAdapter;
import com.oblera.ui.gallerypicker.bucket.BucketsPresenter;
import com.oblera.ui.gallerypicker.bucket.BucketsView;
import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;
import com.oblera.ui.gallerypicker.bucket.locator.BucketsObjectLocator;
import com.oblera.ui.gallerypicker.tracker.TrackEvents;

import java.util.List;

/**
 * The folder list: shows the picture folders and asks the host to open the one clicked.
 */
public class BucketsBrowserFragment extends BrowserFragment
        implements BucketsView, GalleryBucketsAdapter.OnGalleryEventsListener {

    /**
     * The host opens a folder's picture browser.
     */
    public interface ButcketsListener {
        void openBucket(String name);
    }

    private static final int COLUMNS = 2;

    private BucketsPresenter presenter;
    private GalleryBucketsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean multi-select mode.
        boolean singleMode = getArguments() != null
                && getArguments().getBoolean(GalleryPickerActivity.SINGLE_MODE);
        presenter = new BucketsObjectLocator(getContext()).provideBucketsPresenter(singleMode);
        // Tracked on every creation, including a recreation after a configuration change.
        track(TrackEvents.START);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setView(this);
        // The null third argument means there is no camera picture to merge into the first load.
        presenter.start(getString(R.string.gallery_picker_title), picturesLimit, null);
    }

    @Override
    public void onDestroyView() {
        // Pairs with setView and start in onViewCreated, and runs before the views are released.
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    protected void initializeAdapter() {
        adapter = new GalleryBucketsAdapter(this);
        // Two folder cells per row.
        galleryGridView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        galleryGridView.setAdapter(adapter);
    }

    @Override
    public void updateData() {
        // A null resource means the first load hasn't finished, so there is nothing to refresh
        // yet; start does the first load.
        if (presenter.getBucketsResource() != null) {
            presenter.refresh();
        }
    }

    /**
     * A picture taken with the camera becomes the cover of its folder.
     */
    public void addPictureFromCamera(Uri pictureUri, String bucketName) {
        // Before the first load, the picture goes to start as a pair, so it is included when the
        // folders load instead of being added to a list that doesn't exist yet.
        if (presenter.getBucketsResource() != null) {
            presenter.addImageToBucket(pictureUri, bucketName);
        } else {
            presenter.start(getString(R.string.gallery_picker_title), picturesLimit,
                    new Pair<>(pictureUri, bucketName));
        }
    }

    @Override
    protected boolean isPictureSelectionLimitReached() {
        // The folder list selects no pictures, so from here the limit never counts as reached.
        return false;
    }

    @Override
    public void onBucketSelected(String name) {
        // The click goes through the presenter, which answers with onOpenBucket.
        presenter.clickBucket(name);
    }

    @Override
    public void onLoadBuckets() {
    }

    @Override
    public void onBucketsLoaded(BucketsResource bucketsResource) {
        mainToolbar.setTitle(bucketsResource.getTitle());
        adapter.setBuckets(bucketsResource.getBuckets());
    }

    @Override
    public void onAddImage() {
    }

    @Override
    public void onImageAdded(BucketsResource bucketsResource) {
        adapter.setBuckets(bucketsResource.getBuckets());
    }

    @Override
    public void onRefreshBuckets() {
    }

    @Override
    public void onBucketsRefreshed(BucketsResource bucketsResource) {
        adapter.setBuckets(bucketsResource.getBuckets());
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void onSubmitted(List<Uri> pictures) {
        // An empty list leaves the activity result unset.
        if (getActivity() != null && !pictures.isEmpty()) {
            ((GalleryPickerActivity) getActivity()).setActivityResult(pictures);
        }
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
        // The cast throws ClassCastException if the host doesn't implement ButcketsListener.
        if (getActivity() != null) {
            ((ButcketsListener) getActivity()).openBucket(bucket);
        }
    }
}
