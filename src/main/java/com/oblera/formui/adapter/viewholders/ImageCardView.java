/*
 * View holder for one image. It loads the picture, preferring the local file and otherwise the
 * remote URL, and wires remove and retry taps to the listener. It shows a progress bar or a retry
 * button according to the container's upload state. A failed local load falls back to the remote
 * URL through the request listener.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formui.R;

public class ImageCardView extends ImageContainerCardView {

    /**
     * Passed along the Glide call chain with every load, local or remote.
     */
    public static final float THUMBNAIL_SIZE = 0.01f;

    private final LinearLayout row;
    private final ImageView imageView;
    private final ImageView remove;
    private final ImageButton refreshImage;
    private final ProgressBar progressImage;

    public ImageCardView(View view) {
        super(view);
        row = (LinearLayout) view.findViewById(R.id.row);
        imageView = (ImageView) view.findViewById(R.id.image_view);
        remove = (ImageView) view.findViewById(R.id.remove_image);
        refreshImage = (ImageButton) view.findViewById(R.id.image_error_uploaded);
        progressImage = (ProgressBar) view.findViewById(R.id.progress_image);
    }

    @Override
    public void bindImage(ImagesCardViewListener imagesCardViewListener,
                          ImageContainer image, ImageField imageField) {

        //Image
        onLoadImage(image);

        //Action buttons
        refreshImage.setOnClickListener(v -> imagesCardViewListener.onRefreshImage(image));
        // Listeners are reset on each bind because holders are recycled and the lambdas capture
        // this binding's image.
        remove.setOnClickListener(v -> imagesCardViewListener.onRemoveImage(image));
        // Once uploaded, both indicators are hidden. While uploading, only the progress bar shows,
        // and after a failed upload only the retry button shows.
        if (image.isUploaded()) {
            progressImage.setVisibility(View.GONE);
            refreshImage.setVisibility(View.GONE);
        } else if(image.isUploading()) {
            progressImage.setVisibility(View.VISIBLE);
            refreshImage.setVisibility(View.GONE);
        } else if(image.isNotUploaded()) {
            progressImage.setVisibility(View.GONE);
            refreshImage.setVisibility(View.VISIBLE);
        }
    }

    protected void onLoadImage(ImageContainer image) {
        // A local path wins over a URL; when both are empty, nothing is loaded.
        if (hasLocalImage(image)) {
            onLoadLocalImage(image);
        } else if(hasRemoteImage(image)) {
            onLoadRemoteImage(image);
        }
    }

    protected boolean hasLocalImage(ImageContainer image) {
        // An empty string means there is no local copy; the path must be non-null.
        return !image.getLocalPath().isEmpty();
    }

    protected boolean hasRemoteImage(ImageContainer image) {
        // The same empty-means-absent rule applies to the remote URL.
        return !image.getUrlPath().isEmpty();
    }

    protected void onLoadLocalImage(ImageContainer image) {
        // Only the local load gets a request listener, so only this load can fall back.
        Glide.b(row.getContext())
                .a(image.getLocalPath())
                .a(provideRequestListener(image))
                .a(THUMBNAIL_SIZE)
                .a(imageView);
    }

    protected void onLoadRemoteImage(ImageContainer image) {
        Glide.b(row.getContext())
                .a(image.getUrlPath())
                .a(THUMBNAIL_SIZE)
                .a(imageView);
    }

    protected RequestListener<String, GlideDrawable> provideRequestListener(ImageContainer image) {
        return new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Falls back to the remote URL when the local file cannot be loaded. Returning
                // false leaves Glide's normal failure handling in place.
                onLoadRemoteImage(image);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCacge, boolean isFirstResource) {
                // Returning false lets Glide set the drawable on the target as usual.
                return false;
            }
        };
    }
}
