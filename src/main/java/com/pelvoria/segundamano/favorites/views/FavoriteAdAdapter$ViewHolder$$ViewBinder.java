/*
 * Attaches each annotated field of an adapter row holder to its view by id and clears them again
 * on unbind. findRequiredView makes all seven views mandatory, and castView converts each to the
 * field's declared type. adState and professional are plain View fields, so they take the found
 * view without a cast.
 */
package com.pelvoria.segundamano.favorites.views;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

/**
 * Binds the views of a {@link FavoriteAdAdapter.ViewHolder}.
 */
public class FavoriteAdAdapter$ViewHolder$$ViewBinder<T extends FavoriteAdAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        // The description string names the target field in the error raised when the id is absent
        // from the row layout.
        final View view0 = finder.findRequiredView(source, R.id.adListImage, "field 'image'");
        target.image = finder.castView(view0, R.id.adListImage, "field 'image'");

        final View view1 = finder.findRequiredView(source, R.id.favAdDeletedView, "field 'adState'");
        target.adState = view1;

        final View view2 = finder.findRequiredView(source, R.id.ListadoPrecio, "field 'price'");
        target.price = finder.castView(view2, R.id.ListadoPrecio, "field 'price'");

        final View view3 = finder.findRequiredView(source, R.id.ListadoTitulo, "field 'title'");
        target.title = finder.castView(view3, R.id.ListadoTitulo, "field 'title'");

        final View view4 = finder.findRequiredView(source, R.id.ListadoFecha, "field 'date'");
        target.date = finder.castView(view4, R.id.ListadoFecha, "field 'date'");

        final View view5 = finder.findRequiredView(source, R.id.professional, "field 'professional'");
        target.professional = view5;

        final View view6 = finder.findRequiredView(source, R.id.addFavoriteList, "field 'deleteButton'");
        target.deleteButton =
                finder.castView(view6, R.id.addFavoriteList, "field 'deleteButton'");
    }

    @Override
    public void unbind(final T target) {
        // Nulling every field drops the holder's references to the row views.
        target.image = null;
        target.adState = null;
        target.price = null;
        target.title = null;
        target.date = null;
        target.professional = null;
        target.deleteButton = null;
    }

}
