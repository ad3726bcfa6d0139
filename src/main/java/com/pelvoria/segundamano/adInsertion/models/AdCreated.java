/*
 * Holds an ad returned after creation, filled by Gson from the annotated JSON keys and passed
 * between Android components as a Parcelable. Initializers give empty strings, an empty image list
 * and empty location and category objects; because Gson builds through the no-arg constructor,
 * these defaults remain for any key the JSON omits.
 */
package com.pelvoria.segundamano.adInsertion.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdCreated implements Parcelable {

    @SerializedName("id")
    private String id = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("description")
    private String description = "";
    @SerializedName("price")
    private String price = "";
    @SerializedName("images")
    private List<String> images = new ArrayList<>();
    @SerializedName("isPendingPayment")
    private String isPendingPayment = "";
    @SerializedName("location")
    private AdLocation location = new AdLocation();
    @SerializedName("category")
    private AdCategory category = new AdCategory();


    public AdCreated() {
    }

    /**
     * Only the exact string "true" counts; "TRUE", "1", an empty string or null all give false.
     */
    public boolean isPendingPayment() {
        return "true".equals(isPendingPayment);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value into the wrong field.
     */
    protected AdCreated(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        price = in.readString();
        images = in.createStringArrayList();
        isPendingPayment = in.readString();
        location = in.readParcelable(AdLocation.class.getClassLoader());
        category = in.readParcelable(AdCategory.class.getClassLoader());
    }

    public static final Creator<AdCreated> CREATOR = new Creator<AdCreated>() {
        @Override
        public AdCreated createFromParcel(Parcel in) {
            return new AdCreated(in);
        }

        @Override
        public AdCreated[] newArray(int size) {
            return new AdCreated[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(price);
        parcel.writeStringList(images);
        parcel.writeString(isPendingPayment);
        parcel.writeParcelable(location, i);
        parcel.writeParcelable(category, i);
    }
}
