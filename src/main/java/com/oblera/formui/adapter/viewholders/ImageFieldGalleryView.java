/*
 * Binds an image form field to a horizontal gallery of image cards plus an add-images area whose
 * look follows how many images the field holds. Binding stores the field and presenter, registers
 * this holder for the presenter's image callbacks and builds a fresh gallery adapter. Card actions
 * come back through the card listener methods and go on to the presenter with this field. When the
 * presenter reports an added or removed image, the adapter is told and the add area is re-animated
 * between three states: empty, partly filled and full.
 */
package com.oblera.formui.adapter.viewholders;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.presenters.FormImagesListener;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;
import com.oblera.formui.adapter.ImagesGalleryAdapter;

public class ImageFieldGalleryView extends FieldView implements FormImagesListener, ImagesCardViewListener {

    /**
     * Offset in density-independent units; it is multiplied by the screen density to get pixels.
     */
    private static final float TRANSLATION_DISTANCE = 70.0f;
    private static final float SCALE_ADD_IMAGES_CONTAINER = 0.5f;
    private static final long ADD_IMAGES_TOP_TRANSITION_DURATION = 500;
    private static final long ADD_IMAGES_BOTTOM_TRANSITION_DURATION = 700;
    private static final int NO_MORE_IMAGES_ANIM_DURATION = 600;
    private FrameLayout row;
    private TextView messageText;
    LinearLayout addImagesContainer;
    private ImageView addImageButton;
    private RecyclerView imagesList;
    private TextView noMoreImages;

    private ImageField imageField;
    private FormPresenter presenter;
    private ImagesGalleryAdapter adapter;
    /**
     * Screen density from the display metrics, read on each bind; with density 2.0 the container
     * moves 70 * 2 + 0.5 = 140.5 pixels down.
     */
    private float scale;

    public ImageFieldGalleryView(View itemView) {
        super(itemView);
        row = (FrameLayout) itemView.findViewById(R.id.field_row);
        messageText = (TextView) itemView.findViewById(R.id.message_text);
        errors = (TextView) itemView.findViewById(R.id.errors_text);
        addImagesContainer = (LinearLayout) itemView.findViewById(R.id.add_image_container);
        addImageButton = (ImageView) itemView.findViewById(R.id.add_image_button);
        addImageButton.setOnClickListener(v -> onAddImages());
        noMoreImages = (TextView) itemView.findViewById(R.id.no_more_images);
        imagesList = (RecyclerView) itemView.findViewById(R.id.images_list);
        imagesList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        imagesList.setItemAnimator(new DefaultItemAnimator());
    }

    public void bindField(Field field, FormPresenter presenter) {
        this.presenter = presenter;
        this.imageField = (ImageField) field;
        // Registration routes the presenter's add, upload, remove and error events to this holder,
        // which passes them to its adapter.
        this.presenter.setFormImagesListener(this);
        initFieldView();
    }

    private void initFieldView() {
        messageText.setText(messageText.getContext().getString(R.string.field_images_add_images_with_limit, imageField.getMaxImages()));
        showExceptions(imageField.getErrorMessages());
        // A new adapter on every bind, so the gallery shows the image list of the field bound now;
        // stable ids let the item animator match cards across inserts and removals.
        adapter = new ImagesGalleryAdapter(this, imageField);
        adapter.setHasStableIds(true);
        imagesList.setAdapter(adapter);
        scale = addImageButton.getContext().getResources().getDisplayMetrics().density;
        initAddImageButton();
    }

    /**
     * Sets the add area's starting state on bind without the timed transitions used later: with
     * images present it jumps at once to the shrunken, lowered layout and fades it in, otherwise
     * it restores full size, the prompt and the button.
     */
    private void initAddImageButton() {
        if (!imageField.getImages().isEmpty()) {
            if (imageField.getImages().size() >= imageField.getMaxImages()) {
                // Field at its limit, e.g. 3 images with a maximum of 3: the no-more-images notice
                // fades in.
                ViewCompat.animate(noMoreImages).alpha(1).setDuration(NO_MORE_IMAGES_ANIM_DURATION);
            } else {
                ViewCompat.animate(noMoreImages).alpha(0);
            }
            ViewCompat.animate(messageText).alpha(0);
            // Duration 0 applies the half scale and the downward offset immediately, so a rebound
            // holder does not visibly slide into place.
            ViewCompat.animate(addImagesContainer).scaleY(SCALE_ADD_IMAGES_CONTAINER).scaleX(SCALE_ADD_IMAGES_CONTAINER).translationY(TRANSLATION_DISTANCE * scale + 0.5f).setDuration(0)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // The listener is cleared before fading in so that later animations on
                            // this container do not run this fade again.
                            ViewCompat.animate(addImagesContainer).setListener(null).alpha(1);
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    });

        } else {
            ViewCompat.animate(addImageButton).alpha(1);
            ViewCompat.animate(messageText).alpha(1);
            ViewCompat.animate(addImagesContainer).scaleY(1).scaleX(1).alpha(1).translationY(0);
            ViewCompat.animate(noMoreImages).alpha(0);
        }
    }

    /**
     * Re-animates the add area after the image count changes; it reads the field's image list, so
     * the list must already hold the new count. At or over the limit only the notice appears,
     * after a 200 ms delay, and the container keeps its layout; with some images the prompt hides
     * and the container shrinks and drops over 700 ms; with none it returns to full size over 500
     * ms.
     */
    private void setVisibilityAddImageButton() {
        if (imageField.getImages().size() >= imageField.getMaxImages()) {
            ViewCompat.animate(noMoreImages).alpha(1).setStartDelay(200).setDuration(NO_MORE_IMAGES_ANIM_DURATION);
        } else if (!imageField.getImages().isEmpty()) {
            // Fades the notice out only when it is fully shown, e.g. after going from the limit
            // back below it.
            if (noMoreImages.getAlpha() == 1) {
                ViewCompat.animate(noMoreImages).alpha(0).setDuration(NO_MORE_IMAGES_ANIM_DURATION);
            }
            ViewCompat.animate(messageText).alpha(0);
            ViewCompat.animate(addImagesContainer).scaleY(SCALE_ADD_IMAGES_CONTAINER).scaleX(SCALE_ADD_IMAGES_CONTAINER).translationY(TRANSLATION_DISTANCE * scale + 0.5f).setDuration(ADD_IMAGES_BOTTOM_TRANSITION_DURATION);
        } else {
            if (noMoreImages.getAlpha() == 1) {
                ViewCompat.animate(noMoreImages).alpha(0).setDuration(NO_MORE_IMAGES_ANIM_DURATION);
            }
            ViewCompat.animate(messageText).alpha(1);
            ViewCompat.animate(addImagesContainer).scaleY(1).scaleX(1).translationY(0).setDuration(ADD_IMAGES_TOP_TRANSITION_DURATION);
        }
    }

    @Override
    public void onAddImages() {
        presenter.chooseImages(imageField);
    }

    @Override
    public void onRefreshImage(ImageContainer imageContainer) {
        presenter.refreshImage(imageField, imageContainer.getLocalPath());
    }

    @Override
    public void onRemoveImage(ImageContainer imageContainer) {
        presenter.removeImage(imageField, imageContainer);
    }

    @Override
    public void onImageAdded() {
        setVisibilityAddImageButton();
        adapter.onImageAdded();
    }

    @Override
    public void onImageUploaded() {
        adapter.onImageUpdated();
    }

    @Override
    public void onImageRemoved() {
        adapter.onImageRemoved();
        setVisibilityAddImageButton();
    }

    @Override
    public void onErrorUploadingImage() {
        // A failed upload refreshes the cards the same way a successful one does; the add area is
        // left as it is.
        adapter.onImageUpdated();
    }

}
