/*
 * Binds one ImageContainer into a gallery card. It loads the picture with Glide, preferring the
 * local path over the URL, and passes refresh, remove and select taps back to the listener. It
 * also shows a progress, error or deleting indicator according to the container's state. The
 * adapter creates it through the base holder type and calls bindImage for each position. The
 * main-image label depends on the adapter position at bind time.
 */
package com.oblera.formui.view.image;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formui.R;
import com.oblera.formui.databinding.FormbuilderCardImagesBinding;

public class ImageCardView extends ImageContainerCardView {

    private final FormbuilderCardImagesBinding bindings;

    /**
     * Glide thumbnail multiplier: a preview at 1% of the full size is shown while the full image
     * loads.
     */
    public static final float THUMBNAIL_SIZE = 0.01f;
    /**
     * Adapter position whose card is treated as the main image and shows the label.
     */
    public static final int FIRST_POSITION = 0;

    public ImageCardView(FormbuilderCardImagesBinding bindings) {
        super(bindings.getRoot());
        this.bindings = bindings;
    }

    @Override
    public void bindImage(final ImagesCardViewListener listener, final ImageContainer imageContainer) {
        onLoadImage(imageContainer);

        bindings.imageErrorUploaded.setOnClickListener(view -> listener.onRefreshImage(imageContainer));
        bindings.removeImage.setOnClickListener(view -> {
            // Taps are ignored while the container is already being removed, so the listener is
            // not asked to remove it twice.
            if (!imageContainer.isRemoving()) {
                listener.onRemoveImage(imageContainer);
            }
        });
        bindings.card.setOnClickListener(view -> {
            // Only uploaded images can be selected; taps on a card that is uploading or failed do
            // nothing.
            if (imageContainer.isUploaded()) {
                listener.onSelectImage(imageContainer);
            }
        });

        // Only the first true state applies, in this order. If none is true, the three indicators
        // keep the visibility set by an earlier bind of this recycled holder.
        if (imageContainer.isUploaded()) {
            bindings.progressImage.setVisibility(View.GONE);
            bindings.imageErrorUploaded.setVisibility(View.GONE);
            bindings.removeImageLoading.setVisibility(View.GONE);
        } else if (imageContainer.isUploading()) {
            bindings.progressImage.setVisibility(View.VISIBLE);
            bindings.imageErrorUploaded.setVisibility(View.GONE);
            bindings.removeImageLoading.setVisibility(View.GONE);
        } else if (imageContainer.isNotUploaded()) {
            bindings.progressImage.setVisibility(View.GONE);
            bindings.imageErrorUploaded.setVisibility(View.VISIBLE);
            bindings.removeImageLoading.setVisibility(View.GONE);
        } else if (imageContainer.isMoving()) {
            bindings.progressImage.setVisibility(View.VISIBLE);
            bindings.imageErrorUploaded.setVisibility(View.GONE);
            bindings.removeImageLoading.setVisibility(View.GONE);
        } else if (imageContainer.isRemoving()) {
            bindings.progressImage.setVisibility(View.GONE);
            bindings.imageErrorUploaded.setVisibility(View.GONE);
            bindings.removeImageLoading.setVisibility(View.VISIBLE);
            // Spins the deleting indicator with the rotation from the module's anim resources; it
            // is restarted on each bind in this state.
            final Animation rotation = AnimationUtils.loadAnimation(bindings.getRoot().getContext(), R.anim.formbuilder_rotate_deleting_images);
            bindings.removeImageLoading.startAnimation(rotation);
        }

        // INVISIBLE rather than GONE keeps the label's layout space. Only position 0 shows it, so
        // NO_POSITION (-1) hides it too.
        bindings.labelImage.setVisibility(!isMainImage() ? View.INVISIBLE : View.VISIBLE);
    }

    protected boolean hasLocalImage(final ImageContainer imageContainer) {
        // getLocalPath must not return null; an empty string means there is no local file.
        return !imageContainer.getLocalPath().isEmpty();
    }

    protected boolean hasRemoteImage(final ImageContainer imageContainer) {
        return !imageContainer.getUrlPath().isEmpty();
    }

    protected boolean isMainImage() {
        return getAdapterPosition() == ImageCardView.FIRST_POSITION;
    }

    /**
     * A container with both paths loads the local one. With both empty nothing is loaded here.
     */
    protected void onLoadImage(final ImageContainer imageContainer) {
        if (hasLocalImage(imageContainer)) {
            onLoadImage(imageContainer.getLocalPath());
        } else if (hasRemoteImage(imageContainer)) {
            onLoadImage(imageContainer.getUrlPath());
        }
    }

    protected void onLoadImage(final String path) {
        Glide.with(bindings.getRoot().getContext())
                .load(path)
                .thumbnail(THUMBNAIL_SIZE)
                .into(bindings.imageView);
    }

}
