package com.pelvoria.segundamano.video.models;

/**
 * One video tutorial of the playlist: texts to show, its thumbnail, its ISO-8601 duration, the
 * publish label and the YouTube id.
 */
public class VideoItem {

    private final String title;
    private final String description;
    private final String thumbnailURL;
    private final String duration;
    private final String published;
    private final String id;

    public VideoItem(String title, String description, String thumbnailURL, String duration,
            String published, String id) {
        this.title = title;
        this.description = description;
        this.thumbnailURL = thumbnailURL;
        this.duration = duration;
        this.published = published;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getDuration() {
        return duration;
    }

    public String getPublished() {
        return published;
    }

    public String getId() {
        return id;
    }
}
