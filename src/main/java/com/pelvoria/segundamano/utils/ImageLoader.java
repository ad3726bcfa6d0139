package com.pelvoria.segundamano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Loads remote images into ImageViews through Glide, showing a solid placeholder colour while a
 * picture loads; the profile helpers also derive the header colours from the picture.
 */
public class ImageLoader {

    private static final int PROFILE_IMAGE_SIZE = 640;

    private final RequestManager requestManager;
    private final Drawable placeholder;
    private final List<ImageView> loadedViews = new ArrayList<>();

    /**
     * placeholderColor is a colour resource shown until each image arrives.
     */
    public ImageLoader(Context context, int placeholderColor) {
        requestManager = Glide.with(context);
        placeholder = new ColorDrawable(ContextCompat.getColor(context, placeholderColor));
    }

    /**
     * No placeholder colour: a view stays empty until its picture arrives.
     */
    public ImageLoader(Context context) {
        requestManager = Glide.with(context);
        placeholder = null;
    }

    /**
     * Shows a drawable of the app in place of a picture (an ad without photo).
     */
    public void loadImage(ImageView imageView, int drawableRes) {
        loadedViews.add(imageView);
        requestManager.load(drawableRes).into(imageView);
    }

    /**
     * Shows a low-resolution pass of the picture first, then the full one, cropped to the view.
     */
    public void loadImage(String url, ImageView imageView) {
        loadedViews.add(imageView);
        requestManager.load(url).placeholder(placeholder).thumbnail(0.1f).centerCrop().into(imageView);
    }

    /**
     * Loads the full picture only; crop fills the view, otherwise the picture fits inside it.
     */
    public void loadImageWithoutThumbnail(String url, ImageView imageView, boolean crop) {
        loadedViews.add(imageView);
        RequestBuilder<Drawable> request = requestManager.load(url).placeholder(placeholder);
        (crop ? request.centerCrop() : request.fitCenter()).into(imageView);
    }

    /**
     * Cancels the pending loads and frees the pictures of every view this loader filled.
     */
    public void clear() {
        for (ImageView view : loadedViews) {
            requestManager.clear(view);
        }
        loadedViews.clear();
    }

    /**
     * Loads a profile picture as a circle into avatar; when it arrives its palette is handed to
     * the callback, which gets defaultColor when the picture has no usable swatch.
     */
    public static void loadImageProfile(Uri uri, ImageView avatar, int defaultColor,
                                        WeakReference<ColorsCallback> callback) {
        if (uri == null || avatar == null) {
            return;
        }
        Glide.with(avatar.getContext()).asBitmap().load(uri).circleCrop()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        ImageTools.paletteFromBitmap(resource, defaultColor, callback);
                        return false;
                    }
                })
                .into(avatar);
    }

    /**
     * Reads the picture at uri scaled down to a profile picture and returns it as JPEG bytes.
     * Blocks: call it off the main thread.
     */
    public static byte[] generateByteArrayProfileImage(Context context, Uri uri)
            throws ExecutionException, InterruptedException {
        return Glide.with(context).as(byte[].class).load(uri).centerCrop()
                .submit(PROFILE_IMAGE_SIZE, PROFILE_IMAGE_SIZE).get();
    }
}
