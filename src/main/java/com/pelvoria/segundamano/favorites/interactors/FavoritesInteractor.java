/*
 * Coordinates favorites between local storage and the remote lookup and keeps a static set of
 * favorite ids (imageUrl values) for fast membership checks. That set is filled lazily from the
 * data source whenever it is null or empty, and add and remove keep it in step after a successful
 * store change. sync sends the cached ids to the API. Ads missing from the reply are marked
 * inactive locally, and returned ads that already exist locally are refreshed and marked active.
 */
package com.pelvoria.segundamano.favorites.interactors;

import com.pelvoria.segundamano.favorites.dataSources.FavoritesAPI;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSource;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;

import java.util.HashSet;
import java.util.List;

public class FavoritesInteractor {

    /**
     * Static, so every interactor instance shares it. An empty set is treated as not loaded, so
     * having no favorites means a database read on each check.
     */
    private static HashSet<String> cachedIds;
    private final FavoritesDataSource dataSource;
    private final FavoritesAPI api;

    public FavoritesInteractor(FavoritesDataSource dataSource, FavoritesAPI api) {
        this.dataSource = dataSource;
        this.api = api;
    }

    private void fetchRemoteFavorites() {
        if (cachedIds == null || cachedIds.isEmpty()) {
            loadFavorites();
        }

        if (cachedIds.size() > 0) {
            // Runs only when the reloaded set is non-empty, and passes the live shared set to the
            // API.
            List<FavoriteAd> ads = this.api.fetchFavoriteAds(cachedIds);
            applyRemoteFavorites(ads);
        }
    }

    private void refreshAd(FavoriteAd ad) {
        // Looks up the local row by imageUrl. Remote ads with no local row are ignored rather than
        // inserted.
        FavoriteAd localAd = dataSource.get(ad.getImageUrl());
        if (localAd != null) {
            localAd.setDate(ad.getDate());
            localAd.setTitle(ad.getTitle());
            localAd.setId(ad.getId());
            localAd.setPrice(ad.getPrice());
            localAd.setState("active");
            dataSource.update(localAd);
        }
    }

    /**
     * Replaces the shared set with the ids from dataSource.get(), which leaves out rows whose
     * status is 'deleted'.
     */
    public List<FavoriteAd> loadFavorites() {
        List<FavoriteAd> favoriteList = this.dataSource.get();
        cachedIds = new HashSet<>();
        for (FavoriteAd ad : favoriteList) {
            cachedIds.add(ad.getImageUrl());
        }
        return favoriteList;
    }

    public boolean removeFavorite(String id) {

        boolean success = this.dataSource.remove(id);

        if (success) {
            if (cachedIds == null || cachedIds.isEmpty()) {
                loadFavorites();
            }
            // If the cache was empty, it is reloaded after the row was deleted, so the removed id
            // is already absent and this remove does nothing.
            cachedIds.remove(id);
        }
        return success;
    }

    private void deactivate(FavoriteAd ad) {
        // Ads whose state is null, or already inactive in any letter case, are left untouched,
        // which avoids needless writes.
        if (ad != null && ad.getState() != null && !ad.getState().equalsIgnoreCase("inactive")) {
            ad.setState("inactive");
            this.dataSource.update(ad);
        }
    }

    public boolean addFavorite(FavoriteAd ad) {
        if (ad == null) {
            return false;
        }
        // Marks the ad active before storing, so a re-added favorite is active even if its stored
        // row was inactive.
        ad.setState("active");

        boolean success = this.dataSource.add(ad);

        if (success) {
            if (cachedIds == null || cachedIds.isEmpty()) {
                loadFavorites();
            }
            cachedIds.add(ad.getImageUrl());
        }

        return success;
    }

    public boolean isFavorite(FavoriteAd ad) {
        return isFavorite(ad.getImageUrl());
    }

    public void sync() {
        fetchRemoteFavorites();
    }

    public boolean isFavorite(String id) {
        if (cachedIds == null || cachedIds.isEmpty()) {
            loadFavorites();
        }
        return cachedIds.contains(id);
    }

    private void applyRemoteFavorites(List<FavoriteAd> remoteFavorites) {
        if (remoteFavorites == null) {
            return;
        }

        // Marcar como inactivos los anuncios eliminados
        for (String id : cachedIds) {
            // Linear scan per cached id. For cached {A, B} and a remote result of [A], B is
            // deactivated and A is then refreshed as active.
            boolean stillActive = false;
            for (FavoriteAd remoteAd : remoteFavorites) {
                if (remoteAd.getImageUrl().equals(id)) {
                    stillActive = true;
                    break;
                }
            }
            if (!stillActive) {
                FavoriteAd localAd = dataSource.get(id); // Obtener anuncio de la base de datos local
                deactivate(localAd);
            }
        }

        // Actualizar los anuncios activos en la base de datos local
        for (FavoriteAd remoteAd : remoteFavorites) {
            refreshAd(remoteAd);
        }
    }
}
