/*
 * Holds one new-follower push (sent time, picture URL, title, body and a nested follower payload)
 * as a Parcelable, so it can be put in an Intent extra. Its parcel order differs from its field
 * order: the payload comes first and the sent time last.
 */
package com.pelvoria.segundamano.gcm.notification.follower;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FollowNotificationModel implements Parcelable {
    /**
     * FollowerPushMapper does not set this, so a model built there keeps 0 here.
     */
    @SerializedName("google.sent_time")
    private long sentTime;
    @SerializedName("picture")
    private String picture;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("payload")
    private FollowNotificationPayloadModel payload;


    public void setPayload(FollowNotificationPayloadModel payload) {
        this.payload = payload;
    }

    public FollowNotificationPayloadModel getPayload() {
        return payload;
    }

    public String getPicture() {
        return picture;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getTitle() {
        return title;
    }

    public FollowNotificationModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeToParcel and the Parcel constructor must keep this order of payload, picture,
        // title, body, sentTime; swapping two string writes would swap those fields after
        // unparceling.
        dest.writeParcelable(this.payload, flags);
        dest.writeString(this.picture);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeLong(this.sentTime);
    }

    protected FollowNotificationModel(final Parcel in) {
        // The follower payload's class loader lets the nested Parcelable be rebuilt; a null
        // payload comes back as null.
        this.payload = in.readParcelable(FollowNotificationPayloadModel.class.getClassLoader());
        this.picture = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.sentTime = in.readLong();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FollowNotificationModel> CREATOR = new Parcelable.Creator<FollowNotificationModel>() {
        @Override
        public FollowNotificationModel createFromParcel(final Parcel source) {
            return new FollowNotificationModel(source);
        }

        @Override
        public FollowNotificationModel[] newArray(final int size) {
            return new FollowNotificationModel[size];
        }
    };

    public String getBody() {
        return body;
    }

    public void setPicture(String picture) {

        this.picture = picture;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
