/*
 * Category read by Gson and passed as a Parcelable, nesting its own type: "id" is the category and
 * "son" an optional subcategory, forming a chain that ends at a null son.
 */
package com.pelvoria.segundamano.adInsertion.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdCategory implements Parcelable {
    @SerializedName("id")
    private String categoryId = "";
    @SerializedName("son")
    private AdCategory subCategory = null;

    public AdCategory() {
    }

    protected AdCategory(Parcel in) {
        categoryId = in.readString();
        // readParcelable returns null where writeParcelable wrote null, so the chain's last
        // subcategory comes back null; reads must follow writeToParcel's order.
        subCategory = in.readParcelable(AdCategory.class.getClassLoader());
    }

    public static final Creator<AdCategory> CREATOR = new Creator<AdCategory>() {
        @Override
        public AdCategory createFromParcel(Parcel in) {
            return new AdCategory(in);
        }

        @Override
        public AdCategory[] newArray(int size) {
            return new AdCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryId);
        parcel.writeParcelable(subCategory, i);
    }
}
