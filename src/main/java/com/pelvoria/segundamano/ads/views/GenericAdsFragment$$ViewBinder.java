/*
 * Looks up the five views the fragment needs by resource id, casts each to its field's type and
 * stores it in the fragment's package-visible fields; unbind sets the same five fields back to
 * null. The text passed with each id names the target field, so a lookup or cast failure reports
 * which field could not be filled.
 */
package com.pelvoria.segundamano.ads.views;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

/**
 * Generated Android view binder helper class.
 */
public class GenericAdsFragment$$ViewBinder<T extends GenericAdsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses the required variant, so a layout missing any of these ids fails here instead
   * of leaving a field null. The shared local view is reassigned before each cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ads_gridview, "field 'listView'");
    target.listView = (RecyclerView) finder.castView(view, R.id.ads_gridview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.Loading, "field 'loading'");
    target.loading = (LinearLayout) finder.castView(view, R.id.Loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.ParrillaContent, "field 'adListContent'");
    target.adListContent = (FrameLayout) finder.castView(view, R.id.ParrillaContent, "field 'adListContent'");
    view = finder.findRequiredView(source, R.id.SinConexionStub, "field 'withoutConnectionStub'");
    target.withoutConnectionStub = (ViewStub) finder.castView(view, R.id.SinConexionStub, "field 'withoutConnectionStub'");
    view = finder.findRequiredView(source, R.id.CeroResultadosStub, "field 'withoutResultsStub'");
    target.withoutResultsStub = (ViewStub) finder.castView(view, R.id.CeroResultadosStub, "field 'withoutResultsStub'");
  }

  /**
   * After this runs, the fragment's UI callbacks find these fields null, which is why
   * GenericAdsFragment tests them before touching them.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.loading = null;
    target.adListContent = null;
    target.withoutConnectionStub = null;
    target.withoutResultsStub = null;
  }
}
