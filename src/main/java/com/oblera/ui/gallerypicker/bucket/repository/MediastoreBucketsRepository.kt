/*
 * Loads the device's image buckets from MediaStore as a list of Bucket values, each with an image
 * count and a cover image. getBuckets wraps the query in a Single, so the query runs only when the
 * Single is subscribed to. getBucketsFromCursor turns the rows into buckets before use closes the
 * cursor.
 */
package com.oblera.ui.gallerypicker.bucket.repository

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.oblera.ui.gallerypicker.models.Bucket
import io.reactivex.rxjava3.core.Single

class MediastoreBucketsRepository(private val context: Context) : BucketsRepository {
    @SuppressLint("InlinedApi")
    private fun getBucketsFromCursor(cursor: Cursor): List<Bucket> {
        // Column indexes are looked up once, before iterating, and reused for every row.
        val bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
        val bucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        val id = cursor.getColumnIndex(MediaStore.Images.Media._ID)

        // Reading starts from the cursor's current position; a fresh query cursor starts before
        // the first row, so the first moveToNext lands on row one.
        return generateSequence {
            // Returns null once the cursor has no more rows.
            if (!cursor.moveToNext()) {
                return@generateSequence null;
            }

            Triple(
                cursor.getString(bucketId),
                cursor.getString(bucketName),
                cursor.getLong(id),
            )
        }.groupBy { it.first }.map {
            // groupBy keeps keys in first-seen order and rows in cursor order, and rows arrive
            // newest first, so the first row of each group is that bucket's newest image and
            // buckets are ordered by their newest image; for example rows A1, B1, A2 give bucket A
            // with 2 images and cover A1, then B with 1.
            val image = it.value.first()
            val imageUri = ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.third
            )
            // numImages is the group's row count, and the name is taken from the cover row.
            Bucket(it.key, image.second, it.value.size, imageUri)
        }.toList();
    }

    @SuppressLint("InlinedApi")
    override fun getBuckets(): Single<List<Bucket>> {
        return Single.fromCallable {
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            val projection = arrayOf(
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media._ID
            )

            // Images with a size of 0 are left out, so they neither count toward a bucket nor
            // become its cover.
            val selection = "${MediaStore.Images.Media.SIZE} > 0"

            // The whole list is built inside use, so all rows are read before the cursor closes; a
            // null cursor gives an empty list.
            context.contentResolver
                .query(
                    uri,
                    projection,
                    selection,
                    null,
                    " ${MediaStore.Images.Media.DATE_ADDED} DESC"
                )
                ?.use { cursor ->
                    this.getBucketsFromCursor(
                        cursor
                    )
                } ?: emptyList()
        }
    }
}
