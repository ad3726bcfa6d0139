/*
 * Shows a form field's images as a horizontal row of square thumbnails, each with a delete icon,
 * plus a camera button that asks the form delegate to add another image. bindViews wires the views
 * only once a FormController, an image field and a delegate are all set, either by the
 * four-argument constructor or by the three setters, and then registers this view as an observer
 * of the field. When the field notifies, update calls refreshView, which reapplies the click and
 * visibility state and rebuilds the row from the field's current image list. A delete icon only
 * calls the field's removeImage; the row is redrawn on the next rebuild.
 */
package com.pelvoria.segundamano.views.form;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.SMFieldImage;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldImageViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.form.models.SMImage;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.holder.imageview.MultipleStateIconicsImageHolder;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.bumptech.glide.Glide;
import com.mikepenz.vibbcons_typeface_library.vibbcons;
import com.renvivan.segundamano.user.User;

import java.util.Observable;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SMImageView extends SMBaseView {

    /**
     * Turns a built remote image URL into one sized for the thumbnail width in buildImageUrl.
     */
    private ImageLoader.VariableWidthImageLoader imageLoader;
    private SMFieldImageViewInterface field;
    protected SMFormInterface delegate;
    private FormController formController;
    private TextView emptyMessage;
    private LinearLayout imagesLayout;
    /**
     * Holds the click state set by updateState and supplies the context used for tracking, so it
     * must be found before either runs.
     */
    protected View container;

    /**
     * Nothing is inflated here and no collaborators are set, so bindViews only creates the image
     * loader.
     */
    public SMImageView(Context context) {
        super(context);
        bindViews();
    }

    public SMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    public SMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        bindViews();
    }

    /**
     * The field goes only to the superclass, not to this.field, so bindViews does no wiring until
     * setFormController, setField and setDelegate supply all three.
     */
    public SMImageView(final Context context, SMFieldViewInterface field) {
        super(context, field);
        inflateLayout();
        bindViews();
    }

    /**
     * The collaborators are stored before bindViews runs so that this one call wires the whole
     * view.
     */
    public SMImageView(final Context context, FormController formController, SMFieldImageViewInterface field, SMFormInterface delegate) {
        super(context);
        this.formController = formController;
        this.field = field;
        this.delegate = delegate;
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        rootView = inflate(getContext(), R.layout.sm_image_view, this);
    }

    private void bindViews() {
        imageLoader = new ImageLoader.VariableWidthImageLoader(context);
        // In the layout editor preview the field-dependent wiring is skipped.
        if (!isInEditMode()) {
            if (formController != null && field != null && delegate != null) {
                field.addObserver(this);
                this.editable = formController.searchMode;

                emptyMessage = (TextView) rootView.findViewById(R.id.empty_text_holder);
                // The cast requires the field to be an SMFieldImage; its maximum count is inserted
                // into the empty-state text.
                int maxImages = ((SMFieldImage) field).getMaxImages();
                emptyMessage.setText(emptyMessage.getContext().getResources().getString(R.string.sm_image_default_text_description, maxImages));


                imagesLayout = (LinearLayout) rootView.findViewById(R.id.form_image_list_view);

                ImageView addImageButton = (ImageView) rootView.findViewById(R.id.form_list_add_btn_help);
                MultipleStateIconicsImageHolder imageViewHolder = new MultipleStateIconicsImageHolder(
                    vibbcons.Icon.vbo_ic_camera, getResources().getColor(R.color.sm_mid_gray),
                    vibbcons.Icon.vbo_ic_camera, android.graphics.Color.WHITE
                );
                imageViewHolder.applyTo(addImageButton);

                addImageButton.setOnClickListener(this::onAddImageClick);

                // The row is built before the container is looked up, but updateState needs the
                // container, so it must come last.
                rebuildLayout();

                container = rootView.findViewById(R.id.form_container);
                updateState();
            }
        }
    }

    private void onAddImageClick(View view) {
        // The button acts only when isRequired() is false, the same condition under which
        // updateState makes the container clickable.
        if (!field.isRequired()) {
            trackInsertion();
            Utilidades.KeyboardHide(getContext(), imagesLayout.getWindowToken());
            delegate.addImageField(field);
        }
    }

    private void rebuildLayout() {
        // Every thumbnail is a square of this size with a side margin on its right, shared by all
        // frames and image views in the row.
        int sizePixels = getResources().getDimensionPixelOffset(R.dimen.sm_image_view_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizePixels, sizePixels);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.sm_container_sidemargin), 0);

        // Clearing first keeps repeated rebuilds from duplicating thumbnails.
        imagesLayout.removeAllViews();

        addImages(params);

        imagesLayout.invalidate();
        rootView.invalidate();
    }

    private void addImages(LinearLayout.LayoutParams params) {
        SMFieldImage field = (SMFieldImage) this.field;
        // A null or empty image list shows the empty-state message instead of thumbnails.
        if (field.getImages() != null && field.getImages().size() > 0) {
            hideEmptyMessage();

            for (SMImage currentImage : field.getImages()) {
                if (getContext() != null) {
                    final ImageView imageView = createImageView(params);

                    String url = currentImage.getLocalPath();

                    // A local path, when present and non-empty, wins over the remote URL, so a
                    // freshly picked image shows before any upload.
                    if (url == null || "".equals(url)) {
                        url = buildImageUrl(currentImage.getRemoteUrl(), params.width);
                    }

                    // With no URL the load is skipped, but the frame and its delete icon are still
                    // added.
                    if (url != null) {
                        Glide.with(getContext())
                                .load(url)
                                .override(params.width, params.height)
                                .a()
                                .into(imageView);
                    }

                    FrameLayout frame = createImageFrame(params, field, currentImage, imageView);

                    imagesLayout.addView(frame);
                }
            }
        } else {
            showEmptyMessage();
        }
    }

    private void showEmptyMessage() {
        emptyMessage.setVisibility(VISIBLE);
    }

    private void hideEmptyMessage() {
        emptyMessage.setVisibility(GONE);
    }

    private FrameLayout createImageFrame(LinearLayout.LayoutParams params, SMFieldImage field, SMImage currentImage, ImageView imageView) {
        final FrameLayout frame = new FrameLayout(imagesLayout.getContext());
        frame.setLayoutParams(params);

        final ImageView deleteIcon = new ImageView(imagesLayout.getContext());
        deleteIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        deleteIcon.setImageResource(R.drawable.sm_bt_remove_picture);
        // The listener captures this image, so each icon removes its own entry.
        deleteIcon.setOnClickListener(view -> removeImage(field, currentImage, view));

        // Adding to the FrameLayout replaces the delete icon's LinearLayout params with
        // FrameLayout params, which is why the gravity and margin casts below must follow these
        // calls.
        frame.addView(imageView);
        frame.addView(deleteIcon);

        // setElevation exists only from API 21, so older devices get a flat frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frame.setElevation(5f);
        }

        ((FrameLayout.LayoutParams) deleteIcon.getLayoutParams()).gravity = Gravity.END;
        ((FrameLayout.LayoutParams) deleteIcon.getLayoutParams()).setMargins(0, (int) getResources().getDimension(R.dimen.sm_container_topmargin),
                (int) getResources().getDimension(R.dimen.sm_container_topmargin), 0);
        return frame;
    }

    private static void removeImage(SMFieldImage field, SMImage currentImage, View view) {
        // The index is that of the first element equal to currentImage in the field's current
        // list.
        field.removeImage(field.getImages().indexOf(currentImage));
    }

    private ImageView createImageView(LinearLayout.LayoutParams params) {
        final ImageView imageView = new ImageView(imagesLayout.getContext());
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(0, 0, (int) getResources().getDimension(R.dimen.sm_container_sidemargin), 0);
        return imageView;
    }

    /**
     * remotePath must be non-null and at least three characters long, or substring throws; for
     * "abc123.jpg" the URL becomes IMAGES_BASE_URL + "abc/abc123.jpg" before it is sized to
     * sizePixels square.
     */
    private String buildImageUrl(String remotePath, int sizePixels) {
        // Remote images are stored in a folder named after the first three characters of their path
        String folder = remotePath.substring(0, 3);
        String url = String.format("%s%s/%s", Constants.IMAGES_BASE_URL, folder, remotePath);

        url = imageLoader.getUrl(url, sizePixels, sizePixels);

        return url;
    }

    private void disableClicks() {
        container.setClickable(false);
        container.setFocusable(false);
    }

    private void enableClicks() {
        container.setClickable(true);
        container.setFocusable(true);
    }

    private void updateState() {
        // A field reporting isRequired() is made non-clickable and non-focusable, and an invisible
        // field hides the whole root view.
        if (field.isRequired()) {
            disableClicks();
        } else {
            enableClicks();
        }

        rootView.setVisibility(field.isVisible() ? View.VISIBLE : GONE);
    }

    private void trackInsertion() {
        // Uses the container's context, so this depends on bindViews having completed.
        Xiti.trackClick("255", "pta_image_insertion", User.getInstance(container.getContext()).getUserId());
    }

    @Override
    public void update(Observable o, Object arg) {
        if (getContext() != null) {
            // refreshView runs when the subscription starts; the subscriber callbacks discard
            // values, errors and completion, so a failure inside the refresh is not reported.
            rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> emitter) {
                    refreshView(emitter);
                }
            }).b(AndroidSchedulers.mainThread()).subscribe(SMImageView::ignoreValue, SMImageView::ignoreError, SMImageView::onFinished);
        }
    }

    private void refreshView(Subscriber<? super Object> emitter) {
        updateState();
        rebuildLayout();
    }

    private static void ignoreValue(Object o) { }
    private static void ignoreError(Throwable throwable) { }
    static void onFinished() {

    }

    /**
     * Each setter re-runs bindViews; the full wiring happens on whichever call completes the trio
     * of controller, field and delegate.
     */
    public void setFormController(FormController formController) {
        this.formController = formController;
        this.postInvalidate();
        bindViews();
    }

    public void setField(SMFieldImageViewInterface field) {
        this.field = field;
        this.postInvalidate();
        bindViews();
    }

    public void setDelegate(SMFormInterface delegate) {
        this.delegate = delegate;
        this.postInvalidate();
        bindViews();
    }
}
