/*
 * Groups a picker title, its list of buckets and the pictures limit.
 */
package com.oblera.ui.gallerypicker.bucket.entity;

import com.oblera.ui.gallerypicker.models.Bucket;

import java.util.List;

public class BucketsResource {

    private List<Bucket> buckets;
    private int picturesLimit;
    private String title;

    public BucketsResource(String title, List<Bucket> buckets, int picturesLimit) {
        this.title = title;
        this.buckets = buckets;
        this.picturesLimit = picturesLimit;
    }

    /**
     * Returns the list itself, not a copy, so callers that change buckets through it change this
     * resource.
     */
    public List<Bucket> getBuckets() {
        return buckets;
    }

    public int getPicturesLimit() {
        return picturesLimit;
    }

    public String getTitle() {
        return title;
    }
}
