/*
 * Describes a message attachment by its remote path and content type, with a mutable local Uri and
 * a load status that starts as IDLE.
 */
package com.oblera.domain.messaging;

import android.net.Uri;

import com.oblera.domain.messaging.model.ContentType;

public class DisplayAttachment {

    private final String remotePath;
    private final ContentType contentType;
    private Uri localUri;
    /**
     * Tracks where the attachment is in its lifecycle; after construction only setStatus changes
     * it.
     */
    private Status status;

    public DisplayAttachment(String remotePath, ContentType contentType) {
        this.remotePath = remotePath;
        this.contentType = contentType;
        status = Status.IDLE;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Equality depends only on remotePath, ignoring content type, Uri and status; an
        // attachment with a null remote path equals nothing, itself included.
        if (DisplayAttachment.class.isInstance(o) && remotePath != null) {
            DisplayAttachment displayAttachment = DisplayAttachment.class.cast(o);
            result = remotePath.equals(displayAttachment.getRemotePath());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return remotePath.hashCode();
    }

    public enum Status {LOADING, CACHED, ERROR_FETCHING, UPLOADING, IDLE}
}
