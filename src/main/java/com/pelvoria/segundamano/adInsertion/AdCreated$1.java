package com.pelvoria.segundamano.adInsertion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AdCreated. The raw Creator interface makes the overrides return Object.
 */
final class AdCreated$1 implements Parcelable.Creator {
    AdCreated$1() {
    }

    public AdCreated parseAd(Parcel in) {
        return new AdCreated(in);
    }

    public AdCreated[] newAdArray(int size) {
        return new AdCreated[size];
    }

    @Override
    public Object createFromParcel(Parcel input) {
        // Goes through the protected constructor, reachable because this class is in the same
        // package.
        return this.parseAd(input);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newAdArray(size);
    }
}
