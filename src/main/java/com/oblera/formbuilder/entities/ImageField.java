/*
 * Keeps an ad's photos as a set of ImageContainer, so a repeated local path or id is stored once.
 * It turns that set into the JSON string value that the Field base works with, and back again.
 * Adding an image or setting a value clears the field's error messages. Removing one does not.
 */
package com.oblera.formbuilder.entities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Field holding the ad's photos in their display order; a maxImages of 0 means no limit.
 */
public class ImageField extends Field {

    /**
     * A LinkedHashSet only after setImages or setValue has replaced it. The constructor stores the
     * caller's set as given.
     */
    private Set<ImageContainer> images;
    private final int maxImages;

    public ImageField(String id, String display, String label, String hint, Set<ImageContainer> images, int maxImages,
            Tooltip tooltip, boolean hidden, boolean disabled, boolean required) {
        // Image fields pass no plain value and no data items here. Their value is built from the
        // images in getValue.
        super(id, display, label, hint, "", new ArrayList<DataItem>(), tooltip, hidden, disabled, required);
        this.images = images;
        this.maxImages = maxImages;
    }

    public void addImage(ImageContainer image) {
        images.add(image);
        cleanErrorMessages();
    }

    public boolean contains(ImageContainer image) {
        return images.contains(image);
    }

    /**
     * The image picked from this local path, or null.
     */
    public ImageContainer getImage(String localPath) {
        for (ImageContainer image : images) {
            // Compares from the argument's side, so containers with a null local path are skipped,
            // while a null argument throws.
            if (localPath.equals(image.getLocalPath())) {
                return image;
            }
        }
        return null;
    }

    public Set<ImageContainer> getImages() {
        return images;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public boolean hasImagesLimit() {
        // Zero or any negative maxImages means no limit.
        return maxImages > 0;
    }

    public void removeImage(ImageContainer image) {
        images.remove(image);
    }

    public void setImages(Set<ImageContainer> images) {
        // Copies into a new LinkedHashSet, which keeps the given order and drops containers equal
        // to earlier ones.
        this.images = new LinkedHashSet<>(images);
    }

    /**
     * The images as a JSON list, the form that FieldsValueMapper reads and that setValue takes back.
     */
    @Override
    public String getValue() {
        // A null set serializes as "[]". Gson writes every container field, status included.
        return new Gson().toJson(images == null ? new ArrayList<>() : new ArrayList<>(images));
    }

    @Override
    public void setValue(String value) {
        // Null or empty input, or JSON that Gson reads as null, gives an empty set rather than
        // null.
        List<ImageContainer> list = value == null || value.isEmpty() ? null
                : new Gson().<List<ImageContainer>>fromJson(value, new TypeToken<List<ImageContainer>>() { }.getType());
        this.images = list == null ? new LinkedHashSet<ImageContainer>() : new LinkedHashSet<>(list);
        cleanErrorMessages();
    }

    @Override
    public FieldType getType() {
        return FieldType.IMAGE;
    }
}
