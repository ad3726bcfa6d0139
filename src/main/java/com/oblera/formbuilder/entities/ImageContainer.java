/*
 * Tracks one photo through its upload life. The local path is fixed at creation, the server id and
 * URL are set once it is uploaded, and a Status is moved by the setters as the upload, removal or
 * reordering goes on. Equality and hash both key on the local path when there is one, and on the
 * id otherwise, so a set of containers holds each picked file only once.
 */
package com.oblera.formbuilder.entities;

import java.io.Serializable;

/**
 * One image of an ImageField: the local file picked on the device and, once uploaded, the id and
 * URL the photo server gave it. Two containers are the same image when their local paths match,
 * or, for images that only exist on the server, when their ids match.
 */
public class ImageContainer implements Serializable {

    /**
     * isNotUploaded treats NOT_UPLOADED and ERROR alike, so a failed image reads the same as a
     * fresh one there.
     */
    public enum Status { NOT_UPLOADED, UPLOADING, UPLOADED, ERROR, REMOVING, MOVING }

    private String id;
    private final String localPath;
    private String urlPath;
    private Status status;

    public ImageContainer(String id, String localPath, String urlPath) {
        this.id = id;
        this.localPath = localPath;
        this.urlPath = urlPath;
        // The status starts as UPLOADED only when a non-empty URL is given. The one-argument
        // constructor passes ("", path, ""), which gives NOT_UPLOADED.
        this.status = urlPath == null || urlPath.isEmpty() ? Status.NOT_UPLOADED : Status.UPLOADED;
    }

    public ImageContainer(String localPath) {
        this("", localPath, "");
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Status getStatus() {
        return status;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public boolean isMoving() {
        return status == Status.MOVING;
    }

    public boolean isNotUploaded() {
        return status == Status.NOT_UPLOADED || status == Status.ERROR;
    }

    public boolean isRemoving() {
        return status == Status.REMOVING;
    }

    public boolean isUploaded() {
        return status == Status.UPLOADED;
    }

    public boolean isUploading() {
        return status == Status.UPLOADING;
    }

    public void setErrorStatus() {
        status = Status.ERROR;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemovingStatus() {
        status = Status.REMOVING;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUploadedStatus() {
        status = Status.UPLOADED;
    }

    public void setUploadingStatus() {
        status = Status.UPLOADING;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ImageContainer)) {
            return false;
        }
        ImageContainer other = (ImageContainer) object;
        // A non-empty local path decides alone. Two containers with the same path are equal
        // whatever their ids, and one with a path never equals one with no path.
        if (localPath != null && !localPath.isEmpty()) {
            return localPath.equals(other.localPath);
        }
        // Server-only images match by id only when both paths are null or empty. A null id never
        // matches, not even another null id.
        return (other.localPath == null || other.localPath.isEmpty()) && id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Follows equals: the path hash when a path is set, else the id's hash. String.valueOf
        // turns a null id into "null", so this does not throw.
        return localPath != null && !localPath.isEmpty() ? localPath.hashCode() : String.valueOf(id).hashCode();
    }
}
