/*
 * Holds one favorite ad as six string fields that the presenter copies into view models. Equality
 * and hashing rest on the image URL alone, so two ads with the same image URL but different ids
 * count as equal.
 */
package com.pelvoria.segundamano.favorites.model;

import java.io.Serializable;

public class FavoriteAd implements Serializable {

    private String imageUrl;
    private String date;
    private String title;
    private String id;
    private String price;
    private String state;

    /**
     * Because the constructor goes through the setters, every field starts as "", so getters
     * return non-null until a setter is given null.
     */
    public FavoriteAd() {
        setImageUrl("");
        setDate("");
        setTitle("");
        setId("");
        setPrice("");
        setState("");
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact class, so a subclass instance is never equal. Two null image URLs are
        // equal.
        return o != null
                && o.getClass() == FavoriteAd.class
                && (imageUrl != null
                        ? imageUrl.equals(((FavoriteAd)o).getImageUrl())
                        : ((FavoriteAd)o).getImageUrl() == null);
    }

    @Override
    public int hashCode() {
        // Only imageUrl, the one field that equals compares. A null imageUrl gives 0.
        return imageUrl != null ? imageUrl.hashCode() : 0;
    }
}
