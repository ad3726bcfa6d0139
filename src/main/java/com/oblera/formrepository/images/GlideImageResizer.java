/*
 * Turns an image path into a JPEG byte array scaled to fit inside a target box, using one blocking
 * Glide request. The four preset methods pass fixed landscape boxes to the general method. The
 * general method builds the request options, waits for the result and rethrows any failure as an
 * unchecked exception.
 */
package com.oblera.formrepository.images;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

/**
 * Resizes images into JPEG bytes using {@link Glide}
 */
public class GlideImageResizer {

    /**
     * Preset boxes are width by height in landscape orientation. With fitCenter a portrait image
     * is bounded by the height: 3000×4000 into 1920×1080 scales by 1080/4000 = 0.27, giving
     * 810×1080.
     */
    private static final int FULLHD_WIDTH = 1920;
    private static final int FULLHD_HEIGHT = 1080;
    private static final int HD_WIDTH = 1280;
    private static final int HD_HEIGHT = 720;
    private static final int FOUR_K_WIDTH = 3840;
    private static final int FOUR_K_HEIGHT = 2160;
    private static final int QHD_WIDTH = 2560;
    private static final int QHD_HEIGHT = 1440;

    private final Context context;

    public GlideImageResizer(Context context) {
        this.context = context;
    }

    /**
     * Blocks the calling thread on get() until Glide has loaded, fitted and encoded the image.
     * fitCenter keeps the aspect ratio, so a 4000×3000 image in a 1920×1080 box scales by
     * min(0.48, 0.36) = 0.36, giving 1440×1080. The memory cache is skipped. Quality goes to the
     * JPEG encoder, whose range is 0 to 100.
     */
    public byte[] getImageResizedBytes(String imagePath, int width, int height, int quality) {
        try {
            return Glide.e(context)
                    .as(byte[].class)
                    .load_5(imagePath)
                    .apply(
                            new RequestOptions()
                                    .downsample(DownsampleStrategy.a)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.b)
                                    .skipMemoryCache(true)
                                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                                    .encodeQuality(quality)
                    )
                    .submit(width, height)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            // Interruption and load or decode failures reach callers as an unchecked
            // RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
    }

    public byte[] getImageResizedBytesIn4K(String imagePath, int quality) {
        return getImageResizedBytes(imagePath, FOUR_K_WIDTH, FOUR_K_HEIGHT, quality);
    }

    public byte[] getImageResizedBytesInFullHD(String imagePath, int quality) {
        return getImageResizedBytes(imagePath, FULLHD_WIDTH, FULLHD_HEIGHT, quality);
    }

    public byte[] getImageResizedBytesInHD(String imagePath, int quality) {
        return getImageResizedBytes(imagePath, HD_WIDTH, HD_HEIGHT, quality);
    }

    public byte[] getImageResizedBytesInQHD(String imagePath, int quality) {
        return getImageResizedBytes(imagePath, QHD_WIDTH, QHD_HEIGHT, quality);
    }

}
