/*
 * Holds four tracking labels (chapter, name, secondary, tertiary) and turns them into path
 * strings. A path joins name and one level with "::", or is the name alone when that level is
 * null. Instances come from the nested Builder: each of its setters fills one field, and build
 * passes all four to the private constructor. As a Parcelable it writes and reads the four strings
 * in one fixed order, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.pelvoria.segundamano.ads.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsListXitiTrack implements Parcelable {

    private String chapter;
    private String name;
    private String secondary;
    private String tertiary;

    /**
     * With name "list" and tertiary "cars" this returns "list::cars". A null tertiary returns the
     * name unchanged, while a null name with a set tertiary is concatenated as "null::cars".
     */
    public String getTertiaryPath() {
        if (tertiary != null) {
            return getName() + "::" + tertiary;
        }

        return getName();
    }

    public String getName() {
        return name;
    }

    public String getChapter() {
        return chapter;
    }

    public String getSecondaryPath() {
        if (secondary != null) {
            return getName() + "::" + secondary;
        }

        return getName();
    }

    public boolean hasTertiary() {
        return tertiary != null;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor, which reads the strings back by position,
     * not by key.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chapter);
        dest.writeString(this.name);
        dest.writeString(this.secondary);
        dest.writeString(this.tertiary);
    }

    private AdsListXitiTrack(String chapter, String name, String secondary, String thirdary) {
        this.chapter = chapter;
        this.name = name;
        this.secondary = secondary;
        this.tertiary = thirdary;
    }

    protected AdsListXitiTrack(Parcel in) {
        this.chapter = in.readString();
        this.name = in.readString();
        this.secondary = in.readString();
        this.tertiary = in.readString();
    }

    public static final Creator<AdsListXitiTrack> CREATOR = new Creator<AdsListXitiTrack>() {
        @Override public AdsListXitiTrack createFromParcel(Parcel source) {
            return new AdsListXitiTrack(source);
        }

        @Override public AdsListXitiTrack[] newArray(int size) {
            return new AdsListXitiTrack[size];
        }
    };

    public static class Builder {
        private String chapter;
        private String name;
        private String secondary;
        private String tertiary;

        public Builder withTertiary(String tertiary) {
            this.tertiary = tertiary;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withChapter(String chapter) {
            this.chapter = chapter;
            return this;
        }

        public Builder withSecondary(String secondary) {
            this.secondary = secondary;
            return this;
        }

        public AdsListXitiTrack build() {
            return new AdsListXitiTrack(chapter, name, secondary, tertiary);
        }
    }
}
