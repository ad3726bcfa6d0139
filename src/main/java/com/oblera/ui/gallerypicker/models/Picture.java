/*
 * Picture objects are mutable: setSelected and setDeselected change the state in place, so a
 * Picture held in a list updates there. writeToParcel writes the uri, then the selected flag as a
 * byte, then the position. CREATOR reads them back in that same order.
 */
package com.oblera.ui.gallerypicker.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gallery picture and its place in the selection: positionSelected counts from 1 in the order
 * the pictures were picked. Two pictures are equal when their URIs are.
 */
public class Picture implements Parcelable {

    private Uri uri;
    private boolean selected;
    private int positionSelected;

    public Picture(Uri uri) {
        this(uri, false, 0);
    }

    public Picture(Uri uri, boolean selected, int positionSelected) {
        this.uri = uri;
        this.selected = selected;
        this.positionSelected = positionSelected;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPositionSelected() {
        return positionSelected;
    }

    /**
     * Setting a position also marks the picture as selected; there is no way to store a position
     * while unselected.
     */
    public void setSelected(int positionSelected) {
        this.selected = true;
        this.positionSelected = positionSelected;
    }

    public void setDeselected() {
        this.selected = false;
        // 0 stands for no position.
        this.positionSelected = 0;
    }

    @Override
    public boolean equals(Object o) {
        // Selection state is ignored, so a selected and an unselected Picture with the same URI
        // are equal and have the same hashCode.
        return o instanceof Picture && uri.equals(((Picture) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeInt(positionSelected);
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            // Java evaluates arguments from left to right, which matches the order writeToParcel
            // used.
            return new Picture(source.readParcelable(Uri.class.getClassLoader()), source.readByte() == 1, source.readInt());
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
