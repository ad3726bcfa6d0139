/*
 * Parcelable view model for one pending rating, filled by Gson from a reshaped JSON item and
 * passed between Android components through a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel carries no field names. Boxed numbers go
 * through writeValue/readValue so that null survives, while strings use writeString/readString.
 */
package com.pelvoria.segundamano.rating.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PendingRatingViewModel implements Parcelable {

    /**
     * Gson binds each field by the key in its annotation; creationDate arrives already printed in
     * the mapper's day and short-month pattern.
     */
    @SerializedName("id")
    private String id;
    /**
     * type and ratedUserId have no getters; they are only carried through parcels.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("ratedUserId")
    private Long ratedUserId;
    @SerializedName("creationDate")
    private String creationDate;
    @SerializedName("raterUserId")
    private Long raterUserId;
    @SerializedName("raterUserName")
    private String raterUserName;
    @SerializedName("raterUserPictureUrl")
    private String raterUserPictureUrl;
    @SerializedName("adId")
    private Long adId;
    @SerializedName("adTitle")
    private String adTitle;
    @SerializedName("adPictureUrl")
    private String adPictureUrl;
    /**
     * Stays null when the item has no adPrice key.
     */
    @SerializedName("adPrice")
    private Float adPrice;

    public Long getAdId() {
        return adId;
    }

    public String getAdPictureUrl() {
        return adPictureUrl;
    }

    public Float getAdPrice() {
        return adPrice;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Long getRaterUserId() {
        return raterUserId;
    }

    public String getId() {
        return id;
    }

    public String getRaterUserName() {
        return raterUserName;
    }

    public String getRaterUserPictureUrl() {
        return raterUserPictureUrl;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added at the same position here and in the Parcel constructor; otherwise
     * every later field reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(type);
        // writeValue stores a type tag with the value, which is how a null Long comes back as
        // null.
        parcel.writeValue(ratedUserId);
        parcel.writeString(creationDate);
        parcel.writeValue(raterUserId);
        parcel.writeString(raterUserName);
        parcel.writeString(raterUserPictureUrl);
        parcel.writeValue(adId);
        parcel.writeString(adTitle);
        parcel.writeString(adPictureUrl);
        parcel.writeValue(adPrice);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays on the receiving side.
     */
    public static final Parcelable.Creator<PendingRatingViewModel> CREATOR = new Parcelable.Creator<PendingRatingViewModel>() {
        public PendingRatingViewModel createFromParcel(Parcel parcel) {
            return new PendingRatingViewModel(parcel);
        }

        public PendingRatingViewModel[] newArray(int size) {
            return new PendingRatingViewModel[size];
        }
    };

    /**
     * Reads in exactly the order of writeToParcel. After a round trip, the Long and Float fields
     * keep their values, null included.
     */
    public PendingRatingViewModel(Parcel parcel) {
        id = parcel.readString();
        type = parcel.readString();
        ratedUserId = (Long) parcel.readValue(Long.class.getClassLoader());
        creationDate = parcel.readString();
        raterUserId = (Long) parcel.readValue(Long.class.getClassLoader());
        raterUserName = parcel.readString();
        raterUserPictureUrl = parcel.readString();
        adId = (Long) parcel.readValue(Long.class.getClassLoader());
        adTitle = parcel.readString();
        adPictureUrl = parcel.readString();
        adPrice = (Float) parcel.readValue(Float.class.getClassLoader());
    }

    /**
     * Leaves every field null; writeToParcel carries null fields through as null.
     */
    public PendingRatingViewModel(){

    }


}
