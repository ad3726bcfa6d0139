/*
 * Connects the fragment's loading panel, grid and empty-results stub by id, failing when any of
 * the three is absent from the layout. Unbind nulls them so the fragment's null checks treat the
 * views as gone after its view is destroyed.
 */
package com.pelvoria.segundamano.favorites.views;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

/**
 * Binds the views of a {@link FavoritesFragment}.
 */
public class FavoritesFragment$$ViewBinder<T extends FavoritesFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        final View view0 = finder.findRequiredView(source, R.id.Loading, "field 'loading'");
        target.loading = finder.castView(view0, R.id.Loading, "field 'loading'");

        final View view1 = finder.findRequiredView(source, R.id.favorites_gridview, "field 'favoritesContent'");
        target.favoritesContent = finder.castView(view1, R.id.favorites_gridview, "field 'favoritesContent'");

        final View view2 = finder.findRequiredView(source, R.id.CeroResultadosStub, "field 'withoutResultsStub'");
        target.withoutResultsStub = finder.castView(view2, R.id.CeroResultadosStub, "field 'withoutResultsStub'");
    }

    @Override
    public void unbind(final T target) {
        // Called from onDestroyView; afterwards showLoading and the other panel methods skip these
        // views.
        target.loading = null;
        target.favoritesContent = null;
        target.withoutResultsStub = null;
    }

}
