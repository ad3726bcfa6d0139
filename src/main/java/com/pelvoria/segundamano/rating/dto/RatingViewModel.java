/*
 * Parcelable view model for one received rating, filled by Gson from a reshaped JSON item and sent
 * between Android components in a Parcel. Strings default to empty, so keys missing from the JSON
 * read as "" rather than null; score defaults to null. The field order in writeToParcel and in the
 * Parcel constructor must match.
 */
package com.pelvoria.segundamano.rating.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RatingViewModel implements Parcelable{

    /**
     * These fields are package-private, unlike profilePictureUrl; Gson sets them by key either
     * way.
     */
    @SerializedName("id")
    String id = "";
    @SerializedName("type")
    String type = "";
    @SerializedName("score")
    Float score = null;
    @SerializedName("comment")
    String comment = "";
    /**
     * Holds the display text the mapper printed, not the server's timestamp.
     */
    @SerializedName("creationDate")
    String creationDate = "";
    @SerializedName("userId")
    String userId = "";
    @SerializedName("name")
    String name = "";
    @SerializedName("profilePictureUrl")
    private String profilePictureUrl = "";

    public String getComment() {
        return comment;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getName() {
        return name;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public Float getScore() {
        return score;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field written here is read back at the same position in the Parcel constructor;
     * inserting a field in only one of the two places shifts all later reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(type);
        parcel.writeValue(score);
        parcel.writeString(comment);
        parcel.writeString(creationDate);
        parcel.writeString(userId);
        parcel.writeString(name);
        parcel.writeString(profilePictureUrl);
    }

    /**
     * Required static CREATOR that Android uses to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<RatingViewModel> CREATOR = new Parcelable.Creator<RatingViewModel>() {
        public RatingViewModel createFromParcel(Parcel parcel) {
            return new RatingViewModel(parcel);
        }

        public RatingViewModel[] newArray(int size) {
            return new RatingViewModel[size];
        }
    };

    /**
     * Reads in writeToParcel's order. After a round trip, score keeps its value, null included.
     */
    public RatingViewModel(Parcel parcel) {
        id = parcel.readString();
        type = parcel.readString();
        score = (Float) parcel.readValue(Float.class.getClassLoader());
        comment = parcel.readString();
        creationDate = parcel.readString();
        userId = parcel.readString();
        name = parcel.readString();
        profilePictureUrl = parcel.readString();
    }

    /**
     * Keeps the field defaults; Gson uses this constructor when binding JSON.
     */
    public RatingViewModel(){

    }
}
