package com.oblera.formbuilder.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DataItem(
    val value: String,
    val text: String
) : Parcelable {

    /**
     * Returns only the display text and leaves value out.
     */
    override fun toString(): String {
        return text
    }
}
