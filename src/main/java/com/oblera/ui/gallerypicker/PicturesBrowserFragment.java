/*
 * onCreate builds an ImagePickerPresenter with the picture limit, onViewCreated attaches this view
 * and starts it for the folder named in the arguments, and onDestroyView stops it. Loaded,
 * refreshed or added pictures refill the inner PicturesAdapter. A tap calls
 * presenter.selectPicture, and the presenter answers with onImageSelected, which redraws the grid
 * and forwards the picture's URI to the host. Whether the limit is reached is worked out from the
 * presenter's current resource.
 */
package com.oblera.ui.gallerypicker;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblera.ui.gallerypicker.adapters.GallerySelectedPicturesAdapter.PictureViewHolder;
import com.oblera.ui.gallerypicker.image.ImagePickerPresenter;
import com.oblera.ui.gallerypicker.image.ImagePickerView;
import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.image.exception.ImagesSelectedLimitReachedException;
import com.oblera.ui.gallerypicker.image.locator.ImagePickerObjectLocator;
import com.oblera.ui.gallerypicker.models.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder (FOLDER_NAME). A click selects or deselects a picture and tells the
 * host, a PictureSelectorListener; the selection already made (IMAGE_URIS) starts selected.
 */
public class PicturesBrowserFragment extends BrowserFragment implements ImagePickerView {

    private static final int COLUMNS = 3;

    private ImagePickerPresenter presenter;
    private final PicturesAdapter adapter = new PicturesAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean multi-select mode.
        boolean singleMode = getArguments() != null
                && getArguments().getBoolean(GalleryPickerActivity.SINGLE_MODE);
        presenter = new ImagePickerObjectLocator(getContext(), picturesLimit)
                .provideImagePickerPresenter(singleMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setView(this);
        // The folder name serves as both the toolbar title and the argument that tells the
        // presenter which folder to load.
        String folder = getArguments().getString(GalleryPickerActivity.FOLDER_NAME);
        mainToolbar.setTitle(folder);
        List<Uri> selected = getArguments().getParcelableArrayList(GalleryPickerActivity.IMAGE_URIS);
        // The overload that takes a list is used only when IMAGE_URIS was put in the arguments.
        if (selected != null) {
            presenter.start(folder, selected);
        } else {
            presenter.start(folder);
        }
    }

    @Override
    public void onDestroyView() {
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    protected void initializeAdapter() {
        galleryGridView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        galleryGridView.setAdapter(adapter);
    }

    @Override
    public void updateData() {
        // A null resource means nothing has loaded yet, so there is nothing to refresh.
        if (presenter.getImageGalleryResource() != null) {
            presenter.refreshImages();
        }
    }

    public void addPictureFromCamera(Uri pictureUri) {
        // The URI goes to the presenter right away, with no special case for before the first
        // load; the presenter answers with onImageAdded.
        presenter.addImage(pictureUri);
    }

    @Override
    protected boolean isPictureSelectionLimitReached() {
        ImageGalleryResource resource = presenter.getImageGalleryResource();
        // NO_IMAGES_LIMIT turns the check off. Example: with a limit of 5, 5 selected gives true
        // and 4 gives false.
        return resource != null && resource.getPicturesLimit() != NO_IMAGES_LIMIT
                && resource.picturesSelectedSize() >= resource.getPicturesLimit();
    }

    private PictureSelectorListener getListener() {
        // The cast throws ClassCastException if the host doesn't implement
        // PictureSelectorListener.
        return (PictureSelectorListener) getActivity();
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void onSubmitted(List<Uri> uris) {
        if (getActivity() != null) {
            ((GalleryPickerActivity) getActivity()).setActivityResult(uris);
        }
    }

    @Override
    public void onErrorSubmitting(Throwable throwable) {
    }

    @Override
    public void onSelectImage() {
    }

    @Override
    public void onImageSelected(Picture picture) {
        // The whole grid is redrawn, so every cell's position label is bound again.
        adapter.notifyDataSetChanged();
        // When detached from the activity, the grid still updates but the host isn't told.
        if (getActivity() == null) {
            return;
        }
        if (picture.isSelected()) {
            getListener().onPictureSelected(picture.getUri());
        } else {
            getListener().onPictureDeselected(picture.getUri());
        }
    }

    @Override
    public void onErrorSelectingImage(Throwable throwable) {
        // Only the limit error shows a message; every other selection error is ignored.
        if (throwable instanceof ImagesSelectedLimitReachedException && getContext() != null) {
            Toast.makeText(getContext(), R.string.gallery_picker_image_selection_limit,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAddImage() {
    }

    @Override
    public void onImageAdded(Picture picture) {
        // Loads the presenter's full list instead of inserting one picture, so the new picture
        // appears wherever the presenter placed it.
        adapter.setPictures(presenter.getImages());
    }

    @Override
    public void onErrorAddingImage(Throwable throwable) {
    }

    @Override
    public void onLoadImages() {
    }

    @Override
    public void onImagesLoaded(ImageGalleryResource imageGalleryResource) {
        adapter.setPictures(imageGalleryResource.getPictures());
    }

    @Override
    public void onErrorLoadingImages(Throwable throwable) {
    }

    @Override
    public void onRefreshImage() {
    }

    @Override
    public void onImagesRefreshed(ImageGalleryResource imageGalleryResource) {
        adapter.setPictures(imageGalleryResource.getPictures());
    }

    @Override
    public void onErrorRefreshingImages(Throwable throwable) {
    }

    /**
     * The folder's pictures; a selected one shows its position in the selection.
     */
    private class PicturesAdapter extends RecyclerView.Adapter<PictureViewHolder> {

        private final List<Picture> pictures = new ArrayList<>();

        void setPictures(List<Picture> pictures) {
            this.pictures.clear();
            this.pictures.addAll(pictures);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PictureViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_picker_picture_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
            Picture picture = pictures.get(position);
            // Unselected pictures hide the label. A selected picture whose position is 0 shows an
            // empty label.
            holder.position.setVisibility(picture.isSelected() ? View.VISIBLE : View.GONE);
            holder.position.setText(picture.getPositionSelected() > 0
                    ? String.valueOf(picture.getPositionSelected()) : "");
            Glide.with(holder.image.getContext()).load(picture.getUri()).centerCrop().into(holder.image);
            // The listener captures the picture bound right now, and each rebind of a recycled
            // holder replaces it.
            holder.itemView.setOnClickListener(v -> presenter.selectPicture(picture));
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }
}
