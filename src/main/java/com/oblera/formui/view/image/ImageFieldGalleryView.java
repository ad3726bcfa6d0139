/*
 * Form field view that shows an image field as a horizontal list of cards, an add-images panel and
 * error text. bindField stores the field and actions, registers itself as the FormImagesListener,
 * builds the adapter and sets the panel's starting layout. After that, presenter callbacks refresh
 * the adapter and animate the panel. Card taps come back through ImagesCardViewListener and are
 * passed to FieldActions together with the field. The panel is full size with the prompt when
 * there are no images, and half size and shifted down once images exist. A no-more-images view
 * fades in when a set limit is reached. bindField must run before any callback, because adapter,
 * imageField, fieldActions and scale are only set there.
 */
package com.oblera.formui.view.image;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formbuilder.presenters.FormImagesListener;
import com.oblera.formui.R;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;
import com.oblera.formui.utils.ThemeUtils;

import java.util.List;

public class ImageFieldGalleryView extends FrameLayout implements FieldView, FormImagesListener, ImagesCardViewListener {

    /**
     * Downward shift of the shrunk panel in dp, turned into pixels with scale.
     */
    private static final float TRANSLATION_DISTANCE = 70;
    private static final float SCALE_ADD_IMAGES_CONTAINER = (float) 0.5;
    /**
     * The top duration is used when the panel grows back to full size at the top; the bottom one
     * is used when it shrinks and moves down.
     */
    private static final long ADD_IMAGES_TOP_TRANSITION_DURATION = 500;
    private static final long ADD_IMAGES_BOTTOM_TRANSITION_DURATION = 700;
    private static final int NO_MORE_IMAGES_ANIM_DURATION = 600;
    private ImagesGalleryAdapter adapter;
    private TextView messageText;
    private FrameLayout row;

    /**
     * Display density (px per dp), read in initFieldView; it stays 0 until a field is bound.
     */
    private float scale;
    private ImageField imageField;
    private FieldActions fieldActions;
    private ImageView addImageButton;
    private TextView errors;
    private LinearLayout addImagesContainer;
    private TextView noMoreImages;
    private RecyclerView imagesList;

    public ImageFieldGalleryView(Context context) {
        super(context);
        init(context);
    }

    public ImageFieldGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageFieldGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Joins the messages with newlines and drops the trailing one, e.g. ["A", "B"] builds "A\nB\n"
     * and returns "A\nB". An empty list would give substring(0, -1) and throw, so it is only
     * called with a non-empty list, as showExceptions does.
     */
    private String getErrorText(List<String> errorsList) {
        final StringBuilder errorText = new StringBuilder();
        for (String error : errorsList) {
            errorText.append(error).append("\n");
        }
        return errorText.substring(0, errorText.length() - 1);
    }

    private void init(Context context) {
        // With attachToRoot true the layout becomes a child of this FrameLayout, and the returned
        // view is this view itself.
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.formbuilder_field_image_gallery, this, true);
        row = inflatedView.findViewById(R.id.field_row);
        messageText = inflatedView.findViewById(R.id.message_text);
        errors = inflatedView.findViewById(R.id.errors_text);
        addImagesContainer = inflatedView.findViewById(R.id.add_image_container);

        addImageButton = inflatedView.findViewById(R.id.add_image_button);
        addImageButton.setOnClickListener(v -> onAddImages());
        noMoreImages = inflatedView.findViewById(R.id.no_more_images);
        imagesList = inflatedView.findViewById(R.id.images_list);
        // Horizontal, non-reversed list, so position 0 (the main image) is at the start.
        imagesList.setLayoutManager(new LinearLayoutManager(inflatedView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        imagesList.setItemAnimator(new DefaultItemAnimator());
        // Both the panel and the no-more-images view get the same rounded border, tinted with the
        // theme accent colour.
        addDrawableToAView(addImagesContainer, ThemeUtils.getAccentColor(inflatedView.getContext()), R.drawable.formbuilder_rounded_border_add_images_button);
        addDrawableToAView(noMoreImages, ThemeUtils.getAccentColor(inflatedView.getContext()), R.drawable.formbuilder_rounded_border_add_images_button);
    }

    public void addDrawableToAView(View view, int color, int drawable) {
        Drawable mDrawable = ContextCompat.getDrawable(view.getContext(), drawable);
        // SRC_ATOP tints only the drawable's painted pixels and keeps its transparent areas.
        mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        view.setBackground(mDrawable);
    }


    /**
     * Sets the panel's state at bind time. When images exist, the shrink uses duration 0 so the
     * panel jumps into place, and the listener then fades it in. The no-more-images view is faded
     * in or out depending on the limit.
     */
    private void initAddImageButton() {
        if (!imageField.getImages().isEmpty()) {
            if (isFullOfImages()) {
                ViewPropertyAnimatorCompat addImagesMessageAnimation = ViewCompat.animate(noMoreImages);
                addImagesMessageAnimation.alpha(1);
                addImagesMessageAnimation.setDuration(NO_MORE_IMAGES_ANIM_DURATION);
            } else {
                ViewCompat.animate(noMoreImages).alpha(0);
            }
            ViewCompat.animate(messageText).alpha(0);
            ViewPropertyAnimatorCompat addImagesContainerAnimation = ViewCompat.animate(addImagesContainer);
            addImagesContainerAnimation.scaleX(SCALE_ADD_IMAGES_CONTAINER);
            addImagesContainerAnimation.scaleY(SCALE_ADD_IMAGES_CONTAINER);
            // dp to px, rounded
            addImagesContainerAnimation.translationY(scale * TRANSLATION_DISTANCE + 0.5f);
            addImagesContainerAnimation.setDuration(0);
            addImagesContainerAnimation.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    // The listener is cleared first because ViewCompat reuses one animator per
                    // view; otherwise it would fire again after every later panel animation.
                    ViewCompat.animate(addImagesContainer).setListener(null).alpha(1);
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            });
        } else {
            // With no images, the panel returns to full size, no offset and full alpha, the prompt
            // is shown and the no-more-images view is hidden.
            ViewCompat.animate(addImageButton).alpha(1);
            ViewCompat.animate(messageText).alpha(1);
            ViewPropertyAnimatorCompat addImagesContainerAnimation = ViewCompat.animate(addImagesContainer);
            addImagesContainerAnimation.scaleX(1);
            addImagesContainerAnimation.scaleY(1);
            addImagesContainerAnimation.alpha(1);
            addImagesContainerAnimation.translationY(0);
            ViewCompat.animate(noMoreImages).alpha(0);
        }
    }

    private void initFieldView() {
        fieldActions.setFormImagesListener(this);
        messageText.setText(provideMessageText());
        showExceptions(imageField.getErrorMessages());
        adapter = buildImagesGalleryAdapter(this.imageField);
        // Stable ids must be set before setAdapter, since RecyclerView refuses the change once it
        // observes the adapter. They let holders be matched by id across the adapter's
        // full-data-set refreshes.
        adapter.setHasStableIds(true);
        imagesList.setAdapter(adapter);
        // Density is read before initAddImageButton, which uses it for the panel's translation.
        scale = addImageButton.getContext().getResources().getDisplayMetrics().density;
        initAddImageButton();
    }

    private boolean isEmptyOfImages() {
        return imageField.getImages().isEmpty();
    }

    private boolean isFullOfImages() {
        // The count only matters when a limit is set; e.g. a max of 5 with 5 images is full, and
        // >= also covers lists above the limit.
        return imageField.hasImagesLimit() && imageField.getImages().size() >= imageField.getMaxImages();
    }

    private String provideMessageText() {
        final String text;
        // The maximum is passed as text into the string's format argument.
        if (imageField.hasImagesLimit()) {
            text = messageText.getContext().getString(R.string.formbuilder_field_images_add_images_with_limit,
                    String.valueOf(imageField.getMaxImages()));
        } else {
            text = messageText.getContext().getString(R.string.formbuilder_field_images_add_images_without_limit);
        }
        return text;
    }

    /**
     * Picks the panel state after an add, remove or upload. The full case shrinks the panel like
     * the default case and then shows the no-more-images view.
     */
    private void setVisibilityAddImageButton() {
        if (isFullOfImages()) {
            showDefaultAddButton();
            showNoMoreImages();
        } else if (isEmptyOfImages()) {
            showEmptyOfImagesAddButton();
        } else {
            showDefaultAddButton();
        }
    }

    private void showDefaultAddButton() {
        // Only a fully shown message, with alpha exactly 1, is faded out.
        if (noMoreImages.getAlpha() == 1) {
            ViewPropertyAnimatorCompat addImagesMessageAnimation = ViewCompat.animate(noMoreImages);
            addImagesMessageAnimation.alpha(0);
            addImagesMessageAnimation.setDuration(NO_MORE_IMAGES_ANIM_DURATION);
        }
        // The prompt text is hidden while the panel is shrunk below the list.
        ViewCompat.animate(messageText).alpha(0);
        ViewPropertyAnimatorCompat addImagesContainerAnimation = ViewCompat.animate(addImagesContainer);
        addImagesContainerAnimation.scaleX(SCALE_ADD_IMAGES_CONTAINER);
        addImagesContainerAnimation.scaleY(SCALE_ADD_IMAGES_CONTAINER);
        addImagesContainerAnimation.translationY(scale * TRANSLATION_DISTANCE + 0.5f);
        addImagesContainerAnimation.setDuration(ADD_IMAGES_BOTTOM_TRANSITION_DURATION);
    }

    private void showEmptyOfImagesAddButton() {
        if (noMoreImages.getAlpha() == 1) {
            ViewPropertyAnimatorCompat addImagesMessageAnimation = ViewCompat.animate(noMoreImages);
            addImagesMessageAnimation.alpha(0);
            addImagesMessageAnimation.setDuration(NO_MORE_IMAGES_ANIM_DURATION);
        }
        // The prompt text returns with the full-size panel.
        ViewCompat.animate(messageText).alpha(1);
        ViewPropertyAnimatorCompat addImagesContainerAnimation = ViewCompat.animate(addImagesContainer);
        addImagesContainerAnimation.scaleX(1);
        addImagesContainerAnimation.scaleY(1);
        addImagesContainerAnimation.translationY(0);
        addImagesContainerAnimation.setDuration(ADD_IMAGES_TOP_TRANSITION_DURATION);

    }

    private void showExceptions(List<String> errorMessages) {
        // The error view takes no space unless the field has messages.
        if (!errorMessages.isEmpty()) {
            errors.setText(getErrorText(errorMessages));
            errors.setVisibility(VISIBLE);
        } else {
            errors.setVisibility(GONE);
        }
    }

    private void showNoMoreImages() {
        ViewPropertyAnimatorCompat addImagesMessageAnimation = ViewCompat.animate(noMoreImages);
        addImagesMessageAnimation.alpha(1);
        // A 200 ms delay starts the fade-in after the panel's shrink has begun.
        addImagesMessageAnimation.setStartDelay(200);
        addImagesMessageAnimation.setDuration(NO_MORE_IMAGES_ANIM_DURATION);
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        this.fieldActions = fieldActions;
        this.imageField = (ImageField) field;
        initFieldView();
        BaseFieldHook.onBind(field, this);
    }

    protected ImagesGalleryAdapter buildImagesGalleryAdapter(final ImageField imageField) {
        return new ImagesGalleryAdapter(this, imageField);
    }

    @Override
    public void onAddImages() {
        // Opening the image picker is left to the field actions; new images come back through
        // onImageAdded.
        fieldActions.onOpenActivity(imageField);
    }

    @Override
    public void onErrorUploadingImage() {
        // A failed upload only refreshes the cards so they show the error indicator; the panel is
        // unchanged.
        adapter.onImageUpdated();
    }

    @Override
    public void onImageAdded() {
        // The panel is re-laid out before the list refresh here; on removal the list is refreshed
        // first.
        setVisibilityAddImageButton();
        adapter.onImageAdded();
    }

    @Override
    public void onImageMove(final ImageContainer image, final int toPosition) {
        fieldActions.onImageMove(imageField, image, toPosition);
    }

    @Override
    public void onImagePositionChanged(final ImageContainer image, final int position) {
        // A position change leaves the image count the same, so only the cards are refreshed and
        // the panel stays as it is.
        adapter.onImageUpdated();
    }

    @Override
    public void onImageRemoved() {
        adapter.onImageRemoved();
        setVisibilityAddImageButton();
    }

    @Override
    public void onImageUploaded() {
        setVisibilityAddImageButton();
        adapter.onImageUpdated();
    }

    @Override
    public void onRefreshImage(final ImageContainer image) {
        fieldActions.onRefreshImage(imageField, image);
    }

    @Override
    public void onRemoveImage(final ImageContainer image) {
        fieldActions.onRemoveImageClick(imageField, image);
    }

    @Override
    public void onSelectImage(final ImageContainer image) {
        fieldActions.onImageClick(imageField, image);
    }

}
