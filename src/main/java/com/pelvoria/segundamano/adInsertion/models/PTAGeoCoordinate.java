/*
 * Longitude and latitude as nullable Doubles defaulting to 0.0, mapped by Gson and carried as a
 * Parcelable that keeps null distinct from zero.
 */
package com.pelvoria.segundamano.adInsertion.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PTAGeoCoordinate implements Parcelable {

    @SerializedName("longitude")
    private Double longitude = Double.valueOf("0");
    @SerializedName("latitude")
    private Double latitude = Double.valueOf("0");

    public PTAGeoCoordinate() {
    }

    private PTAGeoCoordinate(Parcel in) {
        // Each value is preceded by a flag byte: 0 means null with no double following, any other
        // value means a double follows.
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
    }

    public static final Creator<PTAGeoCoordinate> CREATOR = new Creator<PTAGeoCoordinate>() {
        @Override
        public PTAGeoCoordinate createFromParcel(Parcel in) {
            return new PTAGeoCoordinate(in);
        }

        @Override
        public PTAGeoCoordinate[] newArray(int size) {
            return new PTAGeoCoordinate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel.writeDouble cannot carry null, so a flag goes first; longitude null and latitude
        // 40.4 write byte 0, byte 1, then 40.4.
        if (longitude == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(longitude);
        }
        if (latitude == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(latitude);
        }
    }
}
