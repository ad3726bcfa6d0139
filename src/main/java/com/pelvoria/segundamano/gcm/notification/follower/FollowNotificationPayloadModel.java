/*
 * Carries the follower's id, picture URL and name. Gson fills them from the push's "payload" JSON,
 * and they are parceled in the order id, picture, name.
 */
package com.pelvoria.segundamano.gcm.notification.follower;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FollowNotificationPayloadModel implements Parcelable {
    @SerializedName("follower_id")
    private long followerId;
    @SerializedName("follower_picture")
    private String followerPicture;
    @SerializedName("follower_name")
    private String followerName;

    public long getFollowerId() {
        return followerId;
    }

    public String getFollowerName() {
        return followerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The reads in the Parcel constructor must mirror these three writes in order.
        dest.writeLong(this.followerId);
        dest.writeString(this.followerPicture);
        dest.writeString(this.followerName);
    }

    public FollowNotificationPayloadModel() {
    }

    protected FollowNotificationPayloadModel(final Parcel in) {
        this.followerId = in.readLong();
        this.followerPicture = in.readString();
        this.followerName = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FollowNotificationPayloadModel> CREATOR = new Parcelable.Creator<FollowNotificationPayloadModel>() {
        @Override
        public FollowNotificationPayloadModel createFromParcel(final Parcel source) {
            return new FollowNotificationPayloadModel(source);
        }

        @Override
        public FollowNotificationPayloadModel[] newArray(final int size) {
            return new FollowNotificationPayloadModel[size];
        }
    };
}
