/*
 * Location data made of address strings plus a nested PTAGeoCoordinate, filled by Gson from the
 * annotated keys and carried as a Parcelable; missing keys keep the empty-string and
 * zero-coordinate defaults.
 */
package com.pelvoria.segundamano.adInsertion.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdLocation implements Parcelable {
    @SerializedName("street")
    private String street = "";
    @SerializedName("houseNumber")
    private String houseNumber = "";
    @SerializedName("ineCode")
    private String ineCode = "";
    @SerializedName("zipcode")
    private String zipcode = "";
    @SerializedName("province")
    private String province = "";
    @SerializedName("geoCoordinate")
    private PTAGeoCoordinate geoCoordinate = new PTAGeoCoordinate();


    public AdLocation() {
    }

    /**
     * Reads the five strings and then the coordinate in the order writeToParcel writes them; a
     * mismatch would put, for example, the zipcode into ineCode.
     */
    private AdLocation(Parcel in) {
        street = in.readString();
        houseNumber = in.readString();
        ineCode = in.readString();
        zipcode = in.readString();
        province = in.readString();
        geoCoordinate = in.readParcelable(PTAGeoCoordinate.class.getClassLoader());
    }

    public static final Creator<AdLocation> CREATOR = new Creator<AdLocation>() {
        @Override
        public AdLocation createFromParcel(Parcel in) {
            return new AdLocation(in);
        }

        @Override
        public AdLocation[] newArray(int size) {
            return new AdLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(street);
        parcel.writeString(houseNumber);
        parcel.writeString(ineCode);
        parcel.writeString(zipcode);
        parcel.writeString(province);
        // A null coordinate is written as a null marker and read back as null rather than as a
        // default coordinate.
        parcel.writeParcelable(geoCoordinate, i);
    }
}
