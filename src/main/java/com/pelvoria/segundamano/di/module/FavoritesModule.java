/*
 * Supplies the favorites data source, which needs a Context, and the favorites API, which is
 * assembled from a search API and two mappers.
 */
package com.pelvoria.segundamano.di.module;

import android.content.Context;

import com.pelvoria.segundamano.adDetail.ListAdModelMapper;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesAPI;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSource;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSourceImpl;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesElasticSearchApi;
import com.oblera.domain.search.FoundAdMapper;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI;

public class FavoritesModule {

    FavoritesDataSource createFavoritesDataSource(Context context) {
        // The data source comes from FavoritesDataSourceImpl.getInstance rather than being
        // constructed here.
        return FavoritesDataSourceImpl.getInstance(context);
    }

    FavoritesAPI createFavoritesAPI(AdsSearchAPI adsSearchAPI, ListAdModelMapper listAdModelMapper, FoundAdMapper foundAdMapper){
        // A new FavoritesElasticSearchApi is built on every call.
        return new FavoritesElasticSearchApi(adsSearchAPI, listAdModelMapper, foundAdMapper);
    }

}
