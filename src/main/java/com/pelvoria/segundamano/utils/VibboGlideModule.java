/*
 * Configures Glide with smaller caches on devices that Utilidades.isLowMemoryDevice reports as low
 * on memory; other devices keep Glide's defaults, and no custom components are registered.
 */
package com.pelvoria.segundamano.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

public class VibboGlideModule implements GlideModule {

    /**
     * One limit of 1,000,000 bytes is shared by the memory cache, the bitmap pool and the disk
     * cache size.
     */
    private static final int MEMORY_LIMIT_IN_BYTES = 1000000;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        try {
            if (Utilidades.isLowMemoryDevice()) {
                LruResourceCache memoryCache = new LruResourceCache(MEMORY_LIMIT_IN_BYTES);
                builder.setMemoryCache(memoryCache);

                LruBitmapPool bitmapPool = new LruBitmapPool(MEMORY_LIMIT_IN_BYTES);
                builder.setBitmapPool(bitmapPool);

                // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving decoded bitmap
                // memory but dropping alpha.
                builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));

                InternalCacheDiskCacheFactory diskCacheFactory = new InternalCacheDiskCacheFactory(context, MEMORY_LIMIT_IN_BYTES);
                builder.setDiskCache(diskCacheFactory);
            }
        } catch (Exception e) {
            // A failure part way through keeps the options already set, and Glide starts with the
            // rest at their defaults.
            e.printStackTrace();
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
