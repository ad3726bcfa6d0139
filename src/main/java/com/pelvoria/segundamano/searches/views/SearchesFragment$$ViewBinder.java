/*
 * Looks up the three views that SearchesFragment marks with @Bind in the inflated layout and
 * stores them in its package-visible fields, then sets those fields back to null on unbind. Each
 * lookup is required, so a layout missing any of the ids fails at bind time with the quoted field
 * name in the message instead of leaving a field null.
 */
package com.pelvoria.segundamano.searches.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class SearchesFragment$$ViewBinder<T extends com.pelvoria.segundamano.searches.views.SearchesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listSavedSearches, "field 'savedSearchesRecyclerView'");
    target.savedSearchesRecyclerView = finder.castView(view, R.id.listSavedSearches, "field 'savedSearchesRecyclerView'");
    view = finder.findRequiredView(source, R.id.listLastSearches, "field 'lastSearchesRecyclerView'");
    target.lastSearchesRecyclerView = finder.castView(view, R.id.listLastSearches, "field 'lastSearchesRecyclerView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  @Override
  public void unbind(T target) {
    target.savedSearchesRecyclerView = null;
    target.lastSearchesRecyclerView = null;
    target.loading = null;
  }
}
