/*
 * Carries the advertisement id that Gson parses from the push's "payload" JSON, and parcels it as
 * a single long.
 */
package com.pelvoria.segundamano.gcm.notification.advertisement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdRenewReminderPayloadNotificationModel implements Parcelable {
    /**
     * When the JSON lacks "advertisement_id", Gson leaves this at 0, and the builder then uses 0
     * as both the notification id and the PendingIntent request code.
     */
    @SerializedName("advertisement_id")
    private long advertisementId;

    public long getAdvertisementId() {
        return advertisementId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The only value written; the Parcel constructor reads it back with readLong.
        dest.writeLong(this.advertisementId);
    }

    public AdRenewReminderPayloadNotificationModel() {
    }

    protected AdRenewReminderPayloadNotificationModel(final Parcel in) {
        this.advertisementId = in.readLong();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AdRenewReminderPayloadNotificationModel> CREATOR = new Parcelable.Creator<AdRenewReminderPayloadNotificationModel>() {
        @Override
        public AdRenewReminderPayloadNotificationModel createFromParcel(final Parcel source) {
            return new AdRenewReminderPayloadNotificationModel(source);
        }

        @Override
        public AdRenewReminderPayloadNotificationModel[] newArray(final int size) {
            return new AdRenewReminderPayloadNotificationModel[size];
        }
    };
}
