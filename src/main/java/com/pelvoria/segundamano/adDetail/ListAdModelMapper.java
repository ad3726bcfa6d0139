/*
 * Converts an Ad into the FavoriteAd record kept for favourites, reusing the shared date and price
 * formatting.
 */
package com.pelvoria.segundamano.adDetail;

import android.content.Context;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;
import com.oblera.domain.search.Ad;

import java.lang.ref.WeakReference;

public class ListAdModelMapper extends AdModelMapper {

    public ListAdModelMapper(WeakReference<Context> context, ErrorTracking errorTracking) {
        super(context, errorTracking);
    }

    public FavoriteAd toFavoriteAd(Ad adModel) {
        FavoriteAd ad = new FavoriteAd();
        // As every favourite is stored: the list id under imageUrl, the image under id.
        ad.setImageUrl(adModel.getId());
        // The date stays unset when the ad lacks a published value; otherwise formatDate gives a
        // time, "yesterday" or a day-month string.
        if (adModel.getDates() != null && adModel.getDates().getPublished() != null)
            ad.setDate(formatDate(adModel.getDates().getPublished().getMillis()));
        // Once the Context is cleared, the price is the raw Double text.
        ad.setPrice(formatPrice(adModel.getPrice()));
        ad.setTitle(adModel.getTitle());
        ad.setId(adModel.getImage());

        return ad;
    }
}
