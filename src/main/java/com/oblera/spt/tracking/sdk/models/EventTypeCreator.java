/*
 * Rebuilds EventType constants from the ordinal that EventType.writeToParcel writes, and allocates
 * typed arrays of them.
 */
package com.oblera.spt.tracking.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EventTypeCreator implements Parcelable.Creator<EventType> {
    @Override
    public EventType createFromParcel(Parcel in) {
        // An ordinal outside the values() range throws ArrayIndexOutOfBoundsException rather than
        // returning null.
        return EventType.values()[in.readInt()];
    }

    @Override
    public EventType[] newArray(int size) {
        return new EventType[size];
    }
}
