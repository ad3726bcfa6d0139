/*
 * Holds one gallery bucket, with its ID, name, image count and cover URI, and makes it Parcelable
 * so it can be passed between components. writeToParcel and Creator.createFromParcel must keep the
 * same field order: id, name, numImages, image.
 */
package com.oblera.ui.gallerypicker.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class Bucket(
    var id: String,
    var name: String,
    var numImages: Int,
    var image: Uri
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(numImages)
        parcel.writeParcelable(image, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Bucket> {
        override fun createFromParcel(parcel: Parcel): Bucket {
            // Each !! throws if a string or the URI reads back as null.
            return Bucket(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readParcelable(Bucket::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<Bucket?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bucket> = Creator()
    }
}
