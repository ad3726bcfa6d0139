/*
 * Loads the pictures of one bucket from MediaStore, newest first, as content URIs. getImages
 * builds the query inside a Single, so it runs when the Single is subscribed to.
 * getPicturesFromCursor then maps each row's ID onto the external images URI.
 */
package com.oblera.ui.gallerypicker.image.repository

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.oblera.ui.gallerypicker.models.Picture
import io.reactivex.rxjava3.core.Single

class MediastoreImagesRepository(private val context: Context) : ImagesRepository {

    private fun getPicturesFromCursor(cursor: Cursor) : List<Picture> {
        // Only _ID is projected, so it is the one column read for each row.
        val id = cursor.getColumnIndex(MediaStore.Images.Media._ID)

        return generateSequence {
            // Returns null once the cursor has no more rows.
            if (!cursor.moveToNext()) {
                return@generateSequence null;
            }

            // The row ID is appended as the last path segment of the external images content URI.
            val imageUri = ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(id)
            )
            Picture(imageUri)
        }.toList()
    }

    override fun getImages(bucket: String): Single<List<Picture>> {
        return Single.fromCallable {
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            val projection = arrayOf(
                MediaStore.Images.Media._ID
            )

            // Only images whose bucket display name equals the given name are matched.
            val selection = "${MediaStore.Images.Media.SIZE} > 0 AND ${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} = ?"
            // The name is bound to the ? placeholder rather than joined into the selection string.
            val selectionArgs = arrayOf(bucket)

            // toList reads every row inside use, before the cursor is closed; a null cursor yields
            // an empty list.
            context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use {cursor ->
                this.getPicturesFromCursor(cursor)
            } ?: emptyList()
        }
    }
}
