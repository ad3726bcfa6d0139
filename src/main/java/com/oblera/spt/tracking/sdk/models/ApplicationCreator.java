/*
 * Android uses this creator to rebuild Application objects from parcels and to allocate typed
 * arrays of them.
 */
package com.oblera.spt.tracking.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ApplicationCreator implements Parcelable.Creator<Application> {
    @Override
    public Application createFromParcel(Parcel parcel) {
        return new Application(parcel);
    }

    @Override
    public Application[] newArray(int size) {
        return new Application[size];
    }
}
