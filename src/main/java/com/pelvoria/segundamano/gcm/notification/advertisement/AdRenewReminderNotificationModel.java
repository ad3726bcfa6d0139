/*
 * Holds one ad renewal reminder push (user id, picture URL, title, body and a nested payload) so
 * it can travel inside an Intent as a Parcelable. Gson names map the push keys, while
 * writeToParcel and the Parcel constructor write and read the same five values in the same order.
 */
package com.pelvoria.segundamano.gcm.notification.advertisement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdRenewReminderNotificationModel implements Parcelable {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("picture")
    private String picture;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("payload")
    private AdRenewReminderPayloadNotificationModel payload;

    public String getBody() {
        return body;
    }

    public void setPicture(final String picture) {
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here is userId, picture, title, body, payload; the Parcel constructor must
        // read in exactly this order, or values shift into the wrong fields.
        dest.writeString(this.userId);
        dest.writeString(this.picture);
        dest.writeString(this.title);
        dest.writeString(this.body);
        // A null payload is written as a null marker and comes back as null.
        dest.writeParcelable(this.payload, flags);
    }

    public AdRenewReminderNotificationModel() {
    }

    /**
     * Reached through CREATOR; the payload's class loader is passed so that the nested Parcelable
     * can be rebuilt.
     */
    protected AdRenewReminderNotificationModel(final Parcel in) {
        this.userId = in.readString();
        this.picture = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.payload = in.readParcelable(AdRenewReminderPayloadNotificationModel.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when it unparcels the object.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AdRenewReminderNotificationModel> CREATOR = new Parcelable.Creator<AdRenewReminderNotificationModel>() {
        @Override
        public AdRenewReminderNotificationModel createFromParcel(final Parcel source) {
            return new AdRenewReminderNotificationModel(source);
        }

        @Override
        public AdRenewReminderNotificationModel[] newArray(final int size) {
            return new AdRenewReminderNotificationModel[size];
        }
    };

    public void setBody(final String body) {
        this.body = body;
    }

    public AdRenewReminderPayloadNotificationModel getPayload() {
        return payload;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setPayload(final AdRenewReminderPayloadNotificationModel payload) {
        this.payload = payload;
    }
}
