/*
 * Contract for loading one bucket's pictures, given its name, as a Single.
 */
package com.oblera.ui.gallerypicker.image.repository

import com.oblera.ui.gallerypicker.models.Picture
import io.reactivex.rxjava3.core.Single

interface ImagesRepository {
    fun getImages(bucket: String): Single<List<Picture>>
}
