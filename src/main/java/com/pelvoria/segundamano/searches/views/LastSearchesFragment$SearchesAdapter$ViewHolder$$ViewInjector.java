/*
 * Binds the row ViewHolder's Name TextView from a row view by id, failing if that view is absent;
 * reset nulls it again.
 */
package com.pelvoria.segundamano.searches.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class LastSearchesFragment$SearchesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LastSearchesFragment.SearchesAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'Name'");
    target.Name = (TextView) view;
  }

  public static void reset(LastSearchesFragment.SearchesAdapter.ViewHolder target) {
    target.Name = null;
  }
}
