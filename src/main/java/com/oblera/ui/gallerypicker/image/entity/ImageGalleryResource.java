/*
 * Holds one loaded gallery: a bucket string, its pictures with their selection flags, and a limit
 * on how many may be picked. The presenter keeps one instance as its shared state, and Parcelable
 * support lets it be written to a Parcel and rebuilt, for example before being passed to
 * start(ImageGalleryResource).
 */
package com.oblera.ui.gallerypicker.image.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.ui.gallerypicker.models.Picture;

import java.util.List;

public class ImageGalleryResource implements Parcelable{

    private String bucket;
    private List<Picture> pictures;
    private int picturesLimit;

    public ImageGalleryResource(String bucket, List<Picture> pictures, int picturesLimit) {
        this.bucket = bucket;
        this.pictures = pictures;
        this.picturesLimit = picturesLimit;
    }

    public String getBucket() {
        return bucket;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public int getPicturesLimit() {
        return picturesLimit;
    }

    /**
     * Counts selected pictures by a linear scan each time it is called; with 5 pictures of which 2
     * are selected, it returns 2, and with an empty list it returns 0.
     */
    public int picturesSelectedSize() {
        int size = 0;
        for (Picture picture : pictures)
            if (picture.isSelected()) size++;
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of bucket, pictures and limit must match the read order in the Parcel
        // constructor, or the fields come back shifted.
        dest.writeString(this.bucket);
        dest.writeTypedList(this.pictures);
        dest.writeInt(this.picturesLimit);
    }

    protected ImageGalleryResource(Parcel in) {
        this.bucket = in.readString();
        // Pictures are rebuilt through Picture.CREATOR into a new ArrayList, so the restored
        // instance does not share its list with the one that was written.
        this.pictures = in.createTypedArrayList(Picture.CREATOR);
        this.picturesLimit = in.readInt();
    }

    public static final Parcelable.Creator<ImageGalleryResource> CREATOR = new Parcelable.Creator<ImageGalleryResource>() {
        @Override
        public ImageGalleryResource createFromParcel(Parcel source) {
            return new ImageGalleryResource(source);
        }

        @Override
        public ImageGalleryResource[] newArray(int size) {
            return new ImageGalleryResource[size];
        }
    };
}
