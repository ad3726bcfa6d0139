package com.pelvoria.segundamano.favorites.views;

/**
 * One row of the favourites tab, made from a stored FavoriteAd.
 */
public class VibboFavoriteViewModel {

    private final String imageUrl;
    private final String title;
    private final String price;
    private final String id;
    private final String date;
    private final String state;

    /** FavoritesPresenter hands the stored ad's list id first and its image fourth. */
    public VibboFavoriteViewModel(String id, String title, String price, String imageUrl, String date,
            String state) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.price = price;
        this.id = id;
        this.date = date;
        this.state = state;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getState() {
        return state;
    }
}
