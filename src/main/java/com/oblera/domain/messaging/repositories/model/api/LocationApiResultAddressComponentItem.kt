/*
 * Holds one address component, its long name and its list of types, as parsed from JSON by Gson.
 * It is Parcelable so Android can pass it between components. writeToParcel and
 * Creator.createFromParcel must keep the same field order: longName first, then types.
 */
package com.oblera.domain.messaging.repositories.model.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LocationApiResultAddressComponentItem(
        @SerializedName("long_name") val longName: String, @SerializedName("types")
        val types: Array<String>?) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(longName)
        parcel.writeStringArray(types)
    }

    class Creator : Parcelable.Creator<LocationApiResultAddressComponentItem> {
        override fun createFromParcel(`in`: Parcel): LocationApiResultAddressComponentItem {
            return LocationApiResultAddressComponentItem(`in`.readString(), `in`.createStringArray())
        }

        override fun newArray(size: Int): Array<LocationApiResultAddressComponentItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
