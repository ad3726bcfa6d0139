/*
 * Image button that tints its icon with one of two colors by enabled state and shows an icon from
 * a drawable resource or from a URL loaded through Glide. Both constructors run init, which reads
 * the two colors, then applies the enabled state from the "activate" XML attribute (default false)
 * through setEnabled, and then creates the Glide request manager. setEnabled picks the tinting
 * path by platform version and is skipped entirely once setChangeColorWhenEnable(false) is called.
 * displayIcon needs init to have run first, because it uses the request manager.
 */
package com.oblera.domain.messaging.ui.integration;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.oblera.domain.messaging.ui.R;

public class IntegrationImageButton extends AppCompatImageButton {

    private int enableAttachmentColor, disableAttachmentColor;
    private RequestManager glideRequestManager;
    /**
     * Defaults to true, and field initializers run before the constructor body, so the setEnabled
     * call made inside init already tints.
     */
    private boolean changeColorWhenEnable = true;

    public IntegrationImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public IntegrationImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // The colors must be read before the setEnabled call below, or the first tint would use
        // the int default 0.
        enableAttachmentColor = ContextCompat.getColor(getContext(), R.color.mc_add_attachment_enable_icon_color);
        disableAttachmentColor = ContextCompat.getColor(getContext(), R.color.mc_add_attachment_disable_icon_color);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntegrationImageButton);
        setEnabled(typedArray.getBoolean(R.styleable.IntegrationImageButton_activate, false));
        typedArray.recycle();
        glideRequestManager = Glide.with(this);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setColorFilterLollipopAndPreviousVersions(final boolean active) {
        // With no drawable set there is nothing to tint, and the call does nothing.
        if (getDrawable() != null) {
            // mutate() gives this view its own drawable state, so the filter does not reach other
            // users of the same resource.
            Drawable drawable = getDrawable().mutate();
            drawable.setColorFilter(active ? enableAttachmentColor : disableAttachmentColor, PorterDuff.Mode.SRC_IN);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable});
            layerDrawable.setAlpha(active ? 255 : 128);
        }
    }

    public void displayIcon(final String imageHost, final Integer integrationIconRes, final String integrationIcon) {
        // A non-null resource wins and no network load starts; only a null resource loads the URL.
        if (integrationIconRes == null) {
            RequestBuilder<Bitmap> request = glideRequestManager.asBitmap();
            int width = getResources().getDimensionPixelSize(R.dimen.mc_conversation_integration_image_button_size);
            int height = width;
            // Forces a square bitmap the size of the button dimension and shows the placeholder
            // drawable if the load fails.
            RequestOptions requestOptions = new RequestOptions().override(width, height).fitCenter().error(R.drawable.ic_integration_placeholder);
            // The URL is plain concatenation with no separator added, so host "/img/" and icon
            // "a.png" give "/img/a.png", and a host without a trailing slash would run into the
            // name.
            request.load(imageHost + integrationIcon).apply(requestOptions).into(this);
        } else {
            setImageResource(integrationIconRes);
        }
    }

    public void setChangeColorWhenEnable(final boolean changeColorWhenEnable) {
        this.changeColorWhenEnable = changeColorWhenEnable;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // When false, only the enabled flag changes and the current tint stays as it was.
        if (changeColorWhenEnable) {
            // Versions up to and including Lollipop filter the drawable itself; later versions set
            // the filter on the view.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                setColorFilterLollipopAndPreviousVersions(enabled);
            } else {
                setColorFilter(enabled ? enableAttachmentColor : disableAttachmentColor, PorterDuff.Mode.SRC_IN);
            }
        }
        super.setEnabled(enabled);
    }
}
