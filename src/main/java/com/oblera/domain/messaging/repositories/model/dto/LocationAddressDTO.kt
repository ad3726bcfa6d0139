/*
 * Carries a formatted address and its component items across Android parcels, writing the string,
 * a count, then each component, and reading them back in that same order through the nested
 * Creator exposed as CREATOR.
 */
package com.oblera.domain.messaging.repositories.model.dto

import android.os.Parcel
import android.os.Parcelable

import com.oblera.domain.messaging.repositories.model.api.LocationApiResultAddressComponentItem

class LocationAddressDTO(
    val formattedAddress: String,
    val addressComponents: List<LocationApiResultAddressComponentItem>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(formattedAddress)
        // The count tells createFromParcel how many components to read back after the string.
        parcel.writeInt(addressComponents.size)
        addressComponents.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<LocationAddressDTO> {

        override fun createFromParcel(parcel: Parcel): LocationAddressDTO {
            val formattedAddress = parcel.readString()
            var size = parcel.readInt()
            val components = ArrayList<LocationApiResultAddressComponentItem>(size)
            while (size != 0) {
                components.add(LocationApiResultAddressComponentItem.CREATOR.createFromParcel(parcel))
                size--
            }
            // formattedAddress is non-null, so a null string read from the parcel throws here.
            return LocationAddressDTO(formattedAddress!!, components)
        }

        override fun newArray(size: Int) = arrayOfNulls<LocationAddressDTO>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
