/*
 * A named place with an address and coordinates, hand-written as Parcelable so it can be passed
 * between Android components. writeToParcel writes the name, then the address, then the LatLng.
 * CREATOR reads the fields back in that same order, so the two must be changed together.
 */
package com.oblera.domain.messaging.ui.location.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class Location(
    val name: String,
    val address: String,
    val latLng: LatLng
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
        // The coordinates are written last, so they must also be read last.
        latLng.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> =
            object : Parcelable.Creator<Location> {
                override fun createFromParcel(parcel: Parcel): Location {
                    // The !! throws if a string reads back as null; the constructor's non-null
                    // types keep writeToParcel from writing one.
                    return Location(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        LatLng.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<Location?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
