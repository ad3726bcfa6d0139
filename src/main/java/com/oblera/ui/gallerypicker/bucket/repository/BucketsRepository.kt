package com.oblera.ui.gallerypicker.bucket.repository

import com.oblera.ui.gallerypicker.models.Bucket
import io.reactivex.rxjava3.core.Single

/**
 * Source of the picture folders (buckets) shown by the picker.
 */
interface BucketsRepository {
    fun getBuckets(): Single<List<Bucket>>
}
