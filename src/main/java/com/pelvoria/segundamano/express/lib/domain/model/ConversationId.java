/*
 * Value object that wraps one string key for a conversation and is Parcelable, so it can pass
 * through Android Parcels. The key is either given directly or joined from profile, ad and message
 * ids with '@'. Equality, hashing and toString all use only that string.
 */
package com.pelvoria.segundamano.express.lib.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvoria.segundamano.express.lib.misc.Preconditions;

public class ConversationId implements Parcelable {

    public static final Creator<ConversationId> CREATOR = new Creator<ConversationId>() {
        @Override
        public ConversationId createFromParcel(Parcel in) {
            return new ConversationId(in);
        }

        @Override
        public ConversationId[] newArray(int size) {
            return new ConversationId[size];
        }
    };
    private final String id;

    public ConversationId(String id) {
        this.id = Preconditions.checkNotNull(id);
    }

    public ConversationId(String profileId,
                          String adId,
                          String msgId) {
        Preconditions.checkNotNull(profileId);
        Preconditions.checkNotNull(adId);
        Preconditions.checkNotNull(msgId);
        // Example: profileId p1, adId a2 and msgId m3 give the key p1@a2@m3.
        id = profileId + "@" + adId + "@" + msgId;
    }

    /**
     * Reads back the single string that writeToParcel writes; both sides must keep the same order.
     */
    protected ConversationId(Parcel in) {
        id = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Compares against ConversationId.class instead of getClass, so an instance of a subclass
        // never equals one.
        if ((o == null) || (ConversationId.class != o.getClass())) {
            return false;
        }

        ConversationId that = (ConversationId) o;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
