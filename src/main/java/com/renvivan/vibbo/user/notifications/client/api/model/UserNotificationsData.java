/*
 * Holds three notification preferences as the integers the server sends under "messaging_mails",
 * "stats" and "boletines". Each one is exposed both as the raw int and as a boolean in which only
 * 1 means on. The setters take booleans and store 1 or 0, so a value read as, say, 2 stays 2 until
 * a setter replaces it. The object moves between Android components as a Parcelable, written and
 * read back one field at a time in a fixed order.
 */
package com.renvivan.vibbo.user.notifications.client.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserNotificationsData implements Parcelable {

    @SerializedName("messaging_mails")
    private int messagingMails;
    @SerializedName("stats")
    private int stats;
    @SerializedName("boletines")
    private int promotions;

    public int getMessagingMails() {
        return messagingMails;
    }

    public int getPromotions() {
        return promotions;
    }

    public int getStats() {
        return stats;
    }

    /**
     * True only when the stored value is exactly 1, so 0, 2 and -1 all give false.
     */
    public boolean isMessagingMails() {
        return translateToBoolean(messagingMails);
    }

    public boolean isPromotions() {
        return translateToBoolean(promotions);
    }

    public boolean isStats() {
        return translateToBoolean(stats);
    }

    public void setMessagingMails(boolean state) {
        messagingMails = translateToInt(state);
    }

    public void setPromotions(boolean state) {
        promotions = translateToInt(state);
    }

    public void setStats(boolean state) {
        stats = translateToInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order messagingMails, stats, promotions must match the read order in the Parcel
     * constructor, because a parcel carries values by position and not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.messagingMails);
        dest.writeInt(this.stats);
        dest.writeInt(this.promotions);
    }

    public UserNotificationsData() {
    }

    /**
     * Reads the three ints back in the same order writeToParcel wrote them.
     */
    protected UserNotificationsData(Parcel in) {
        this.messagingMails = in.readInt();
        this.stats = in.readInt();
        this.promotions = in.readInt();
    }

    private boolean translateToBoolean(int value) {
        return value == 1;
    }

    private int translateToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<UserNotificationsData> CREATOR =
            new Parcelable.Creator<UserNotificationsData>() {
                @Override
                public UserNotificationsData createFromParcel(Parcel source) {
                    return new UserNotificationsData(source);
                }

                @Override
                public UserNotificationsData[] newArray(int size) {
                    return new UserNotificationsData[size];
                }
            };
}
