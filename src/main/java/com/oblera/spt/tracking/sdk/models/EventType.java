/*
 * Fixed set of event kinds, each with the display text that toString returns for the JSON "@type"
 * value. Instances cross process boundaries as their ordinal, which EventTypeCreator maps back to
 * a constant.
 */
package com.oblera.spt.tracking.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public enum EventType implements Parcelable {
    ADD("Add"),
    ACCEPT("Accept"),
    BLOCK("Block"),
    CLICK("Click"),
    CONFIRM("Confirm"),
    CREATE ("Create"),
    DELETE("Delete"),
    /**
     * The text differs from the constant's name, so toString gives "Favorite" while name() gives
     * "FAVOURITE".
     */
    FAVOURITE ("Favorite"),
    FLAG("Flag"),
    LAUNCH ("Launch"),
    READ ("Read"),
    REJECT ("Reject"),
    SEND ("Send"),
    SEARCH("Search"),
    UPDATE ("Update"),
    VIEW ("View"),
    WATCH ("Watch"),
    ACTION("Action");

    public static final Creator<EventType> CREATOR = new EventTypeCreator();

    private String type;
    EventType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so adding or reordering constants changes how existing
        // parcels are decoded.
        dest.writeInt(this.ordinal());
    }

    @Override
    public String toString() {
        return this.type;
    }

}
