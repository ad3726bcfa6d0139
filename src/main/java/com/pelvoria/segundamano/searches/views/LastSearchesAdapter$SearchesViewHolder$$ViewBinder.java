/*
 * Wires LastSearchesAdapter.SearchesViewHolder fields to views in the row it holds. title must be
 * present; subtitle, action and deleteAll may be missing from a layout and then stay null. unbind
 * clears all four fields.
 */
package com.pelvoria.segundamano.searches.views;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class LastSearchesAdapter$SearchesViewHolder$$ViewBinder<T extends com.pelvoria.segundamano.searches.views.LastSearchesAdapter.SearchesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the row has no R.id.title, so the header and search layouts both
    // need one.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findOptionalView(source, R.id.subtitle, null);
    target.subtitle = finder.castView(view, R.id.subtitle, "field 'subtitle'");
    view = finder.findOptionalView(source, R.id.action, null);
    target.action = view;
    view = finder.findOptionalView(source, R.id.deleteAll, null);
    target.deleteAll = view;
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
    target.action = null;
    target.deleteAll = null;
  }
}
