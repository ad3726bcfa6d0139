/*
 * Turns an image path into JPEG bytes scaled to fit within 1920 by 1080 and blocks until Glide
 * finishes. resize only forwards to decodeResized, and interruption or execution failures reach
 * the caller wrapped in RuntimeException.
 */
package com.pelvoria.segundamano.adInsertion

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.concurrent.ExecutionException

class VibboGlideImageResizer(private val context: Context) {

    private fun decodeResized(imagePath: String, quality: Int): ByteArray {
        // Both caches are bypassed, so each call reads and encodes again from the path, and get()
        // blocks the calling thread until decoding completes.
        try {
            return Glide.with(context)
                .`as`(ByteArray::class.java)
                .load(imagePath)
                .apply(RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .encodeQuality(quality)
                )
                .submit(1920, 1080)
                .get()
        } catch (exc: InterruptedException) {
            throw RuntimeException(exc)
        } catch (exc: ExecutionException) {
            throw RuntimeException(exc)
        }
    }

    fun resize(imagePath: String, quality: Int): ByteArray {
        return decodeResized(imagePath, quality)
    }
}
