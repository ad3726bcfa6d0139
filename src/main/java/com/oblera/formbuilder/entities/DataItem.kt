/*
 * A value and display text pair that shows its text through toString and travels through Parcels
 * as two strings.
 */
package com.oblera.formbuilder.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable written by hand (no @Parcelize plugin in this build): value then text.
 */
data class DataItem(
    val value: String,
    val text: String
) : Parcelable {

    override fun toString(): String {
        return text
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DataItem> {
        /**
         * Strings must be read in the order written: value first, then text.
         */
        override fun createFromParcel(parcel: Parcel) = DataItem(parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<DataItem>(size)
    }
}
