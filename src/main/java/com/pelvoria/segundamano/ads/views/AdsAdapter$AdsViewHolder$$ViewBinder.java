/*
 * Looks up each view of an AdsViewHolder by id in the source, casts the typed ones to their field
 * types and assigns all eight fields. Each required lookup fails with a description naming the
 * field when the view is absent, so a row layout must contain all of them except adListExtra.
 * unbind nulls the same eight fields so the holder stops referencing its views.
 */
package com.pelvoria.segundamano.ads.views;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class AdsAdapter$AdsViewHolder$$ViewBinder<T extends AdsAdapter.AdsViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.widget0, "field 'card'");
        target.card = view;
        view = finder.findRequiredView(source, R.id.adListImage, "field 'image'");
        target.image = finder.castView(view, R.id.adListImage, "field 'image'");
        view = finder.findRequiredView(source, R.id.ListadoTitulo, "field 'title'");
        target.title = finder.castView(view, R.id.ListadoTitulo, "field 'title'");
        view = finder.findRequiredView(source, R.id.ListadoPrecio, "field 'price'");
        target.price = finder.castView(view, R.id.ListadoPrecio, "field 'price'");
        view = finder.findRequiredView(source, R.id.ListadoFecha, "field 'date'");
        target.date = finder.castView(view, R.id.ListadoFecha, "field 'date'");
        view = finder.findRequiredView(source, R.id.professional, "field 'professional'");
        target.professional = view;
        view = finder.findRequiredView(source, R.id.addFavoriteList, "field 'favoritesButton'");
        target.favoritesButton = finder.castView(view, R.id.addFavoriteList, "field 'favoritesButton'");
        // adListExtra is looked up as optional, so a layout without it leaves extraData null
        // rather than failing; AdsAdapter.bindExtraData checks for that null.
        view = finder.findOptionalView(source, R.id.adListExtra, null);
        target.extraData = finder.castView(view, R.id.adListExtra, "field 'extraData'");
    }

    @Override
    public void unbind(T target) {
        target.card = null;
        target.image = null;
        target.title = null;
        target.price = null;
        target.date = null;
        target.professional = null;
        target.favoritesButton = null;
        target.extraData = null;
    }
}
