/*
 * Parcelable row model for one contact, filled by Gson or by the mapper: id, profile picture URL,
 * name and last message date, all strings. The no-argument constructor leaves every field as an
 * empty string, while the parcel and four-argument constructors copy values as given, nulls
 * included.
 */
package com.pelvoria.segundamano.interlocutors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InterlocutorsViewModel implements Parcelable {
    @SerializedName("id")
    String contactId = "";
    @SerializedName("profilePictureUrl")
    private String profilePictureUrl = "";
    @SerializedName("name")
    String name = "";
    @SerializedName("lastMessageDate")
    String lastMessageDate = "";

    public InterlocutorsViewModel() {
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public String getName() {
        return name;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    /**
     * Returns the same field as getProfilePictureUrl.
     */
    public String getAvatarUrl() {
        return profilePictureUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return contactId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: contactId,
        // profilePictureUrl, name, lastMessageDate; changing one side alone mixes fields on
        // restore.
        dest.writeString(contactId);
        dest.writeString(profilePictureUrl);
        dest.writeString(name);
        dest.writeString(lastMessageDate);
    }

    public InterlocutorsViewModel(Parcel in) {
        contactId = in.readString();
        profilePictureUrl = in.readString();
        name = in.readString();
        lastMessageDate = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this public static CREATOR field.
     */
    public static final Parcelable.Creator<InterlocutorsViewModel> CREATOR =
            new Parcelable.Creator<InterlocutorsViewModel>() {
                @Override
                public InterlocutorsViewModel createFromParcel(Parcel source) {
                    return new InterlocutorsViewModel(source);
                }

                @Override
                public InterlocutorsViewModel[] newArray(int size) {
                    return new InterlocutorsViewModel[size];
                }
            };

    public InterlocutorsViewModel(String contactId, String profilePictureUrl, String name, String lastMessageDate) {
        this.contactId = contactId;
        this.profilePictureUrl = profilePictureUrl;
        this.name = name;
        this.lastMessageDate = lastMessageDate;
    }
}
