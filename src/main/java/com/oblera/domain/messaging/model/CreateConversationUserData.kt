/*
 * Parcelable holder of a user's name, profile URL and email preference, known before the
 * conversation exists. Fields are written and read in the same order.
 */
package com.oblera.domain.messaging.model

import android.os.Parcel
import android.os.Parcelable

/** What the app already knows of a user before the conversation exists. */
data class CreateConversationUserData @JvmOverloads constructor(
        val name: String? = null,
        val profileUrl: String? = null,
        val receiveEmail: Boolean? = null
) : Parcelable {

    /**
     * readValue is used for receiveEmail so that a null written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readValue(Boolean::class.java.classLoader) as Boolean?)

    /**
     * writeValue keeps a null receiveEmail distinct from false; writeBoolean could not.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(profileUrl)
        parcel.writeValue(receiveEmail)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CreateConversationUserData> {
        override fun createFromParcel(parcel: Parcel) = CreateConversationUserData(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CreateConversationUserData>(size)
    }
}
