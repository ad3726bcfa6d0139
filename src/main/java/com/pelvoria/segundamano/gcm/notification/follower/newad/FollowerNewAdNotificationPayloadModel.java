/*
 * Holds the fields of a new-ad push. Gson fills them from the JSON under each key named in
 * @SerializedName, and the model can be written to and read back from a Parcel. body has no
 * annotation and is set afterwards by the mapper.
 */
package com.pelvoria.segundamano.gcm.notification.follower.newad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FollowerNewAdNotificationPayloadModel implements Parcelable {
    @SerializedName ("subject")
    private String subject;
    @SerializedName ("published_date")
    private String publishedDate;
    @SerializedName ("list_id")
    private String listId;
    @SerializedName ("image")
    private String image;
    @SerializedName ("price")
    private String price;
    @SerializedName ("user_id")
    private String userId;
    @SerializedName ("user_name")
    private String userName;
    @SerializedName ("user_profile_pic")
    private String userProfilePic;
    /**
     * Has no explicit JSON name; FollowerNewAdPushMapper fills it from the message's separate
     * "body" entry, overwriting anything Gson set.
     */
    private String body;

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public String getListId() {
        return listId;
    }

    public String getPrice() {
        return price;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag is 0.
        return 0;
    }

    /**
     * Writes all nine fields in a fixed order, and the Parcel constructor reads them back one for
     * one. A field added on one side must be added on the other at the same position, or every
     * later value shifts.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.subject);
        out.writeString(this.publishedDate);
        out.writeString(this.listId);
        out.writeString(this.image);
        out.writeString(this.price);
        out.writeString(this.userId);
        out.writeString(this.userName);
        out.writeString(this.userProfilePic);
        out.writeString(this.body);
    }

    /**
     * Lets Android rebuild the model from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<FollowerNewAdNotificationPayloadModel> CREATOR = new Parcelable.Creator<FollowerNewAdNotificationPayloadModel>() {
        @Override
        public FollowerNewAdNotificationPayloadModel createFromParcel(Parcel in) {
            return new FollowerNewAdNotificationPayloadModel(in);
        }

        @Override
        public FollowerNewAdNotificationPayloadModel[] newArray(int size) {
            return new FollowerNewAdNotificationPayloadModel[size];
        }
    };

    /**
     * Gson uses this no-argument constructor when it creates the model.
     */
    public FollowerNewAdNotificationPayloadModel() {
    }

    protected FollowerNewAdNotificationPayloadModel(Parcel in) {
        this.subject = in.readString();
        this.publishedDate = in.readString();
        this.listId = in.readString();
        this.image = in.readString();
        this.price = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userProfilePic = in.readString();
        this.body = in.readString();
    }

    public String getBody() {
        return body;
    }
}
