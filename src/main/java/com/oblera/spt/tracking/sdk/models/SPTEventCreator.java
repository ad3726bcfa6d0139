/*
 * Android uses this creator to rebuild SPTEvent objects through the SPTEvent Parcel constructor
 * and to allocate typed arrays of them.
 */
package com.oblera.spt.tracking.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SPTEventCreator implements Parcelable.Creator<SPTEvent> {
    @Override
    public SPTEvent createFromParcel(Parcel in) {
        return new SPTEvent(in);
    }

    @Override
    public SPTEvent[] newArray(int size) {
        return new SPTEvent[size];
    }
}
