/*
 * Binds the four LastSearchesFragment view fields from a root view by resource id, and can clear
 * them again. inject looks each id up with findRequiredView, which fails when a view is absent and
 * names the quoted field in its message; the casts assume the layout types match. reset nulls all
 * four, so the fragment holds no views once its view is destroyed.
 */
package com.pelvoria.segundamano.searches.views;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class LastSearchesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LastSearchesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Loading, "field 'loading'");
    target.loading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.CeroResultadosStub, "field 'ceroResultadosStub'");
    target.ceroResultadosStub = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.layoutListLastSearches, "field 'lastSearchesContent'");
    target.lastSearchesContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.listLastSearches, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(LastSearchesFragment target) {
    target.loading = null;
    target.ceroResultadosStub = null;
    target.lastSearchesContent = null;
    target.listView = null;
  }
}
