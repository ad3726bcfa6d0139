/*
 * Binds the views of an inflated ads-list layout to AdsListFragment's fields and click methods.
 * bind looks up each id in the source, casts the view to the field's type and stores it. For four
 * ids it also attaches a debouncing listener that forwards taps to the fragment. unbind only nulls
 * the stored fields. The fragment triggers bind through ButterKnife.bind in onViewCreated and
 * unbind through ButterKnife.unbind in onDestroyView, so the fields are set only between those two
 * calls.
 */
package com.pelvoria.segundamano.ads.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

/**
 * T is bounded by AdsListFragment, so the binder writes straight into the fragment's
 * package-visible fields and calls its public click methods.
 */
public class AdsListFragment$$ViewBinder<T extends AdsListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source instead of returning null. The quoted
   * text names the field or method, and it is what that failure message reports.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.filter_titles_layout, "field 'filterTitlesLayout'");
    // The field is declared as a plain View, so the found view is stored without a cast.
    // removeAllFilters below is handled the same way.
    target.filterTitlesLayout = view;
    view = finder.findRequiredView(source, R.id.filter_remove_all, "field 'removeAllFilters'");
    target.removeAllFilters = view;
    view = finder.findRequiredView(source, R.id.filtersTitles, "field 'filtersTitles'");
    target.filtersTitles = finder.castView(view, R.id.filtersTitles, "field 'filtersTitles'");
    view = finder.findRequiredView(source, R.id.ads_gridview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.ads_gridview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.Loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.Loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.SinConexionStub, "field 'withoutConnectionStub'");
    target.withoutConnectionStub = finder.castView(view, R.id.SinConexionStub, "field 'withoutConnectionStub'");
    view = finder.findRequiredView(source, R.id.CeroResultadosStub, "field 'withoutResultsStub'");
    target.withoutResultsStub = finder.castView(view, R.id.CeroResultadosStub, "field 'withoutResultsStub'");
    view = finder.findRequiredView(source, R.id.distance_label, "field 'distanceLabel'");
    target.distanceLabel = finder.castView(view, R.id.distance_label, "field 'distanceLabel'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    // One lookup serves both the field binding and the click binding, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.button_scroll_to_top, "field 'scrollToTopButton' and method 'scrollToTop'");
    target.scrollToTopButton = finder.castView(view, R.id.button_scroll_to_top, "field 'scrollToTopButton'");
    // The debouncing listener passes only the first of several clicks that arrive close together
    // on to doClick, so a double tap scrolls to the top once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.scrollToTop();
        }
      });
    view = finder.findRequiredView(source, R.id.button_vibbo_milanuncios, "field 'milanunciosDialogButton'");
    target.milanunciosDialogButton = finder.castView(view, R.id.button_vibbo_milanuncios, "field 'milanunciosDialogButton'");
    view = finder.findRequiredView(source, R.id.insertion_options, "field 'insertionOptionsView'");
    target.insertionOptionsView = finder.castView(view, R.id.insertion_options, "field 'insertionOptionsView'");
    view = finder.findRequiredView(source, R.id.saved_searches_landing, "field 'savedSearchesLanding'");
    target.savedSearchesLanding = finder.castView(view, R.id.saved_searches_landing, "field 'savedSearchesLanding'");
    view = finder.findRequiredView(source, R.id.saved_searches_conflict, "field 'savedSearchesConflictLanding'");
    target.savedSearchesConflictLanding = finder.castView(view, R.id.saved_searches_conflict, "field 'savedSearchesConflictLanding'");
    // Ids bound only to a method are looked up to attach the listener and are never stored in a
    // field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.saved_searches_manage, "method 'showSavedSearchesScreen'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.showSavedSearchesScreen();
        }
      });
    view = finder.findRequiredView(source, R.id.saved_searches_manage_conflict, "method 'showSavedSearchesScreenOnConflict'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.showSavedSearchesScreenOnConflict();
        }
      });
    view = finder.findRequiredView(source, R.id.saved_searches_close, "method 'closeSavedSearchesLanding'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.closeSavedSearchesLanding();
        }
      });
  }

  /**
   * Clears every field set in bind, in the same order. The click listeners set in bind are left on
   * the views.
   */
  @Override public void unbind(T target) {
    target.appBarLayout = null;
    target.toolbar = null;
    target.filterTitlesLayout = null;
    target.removeAllFilters = null;
    target.filtersTitles = null;
    target.recyclerView = null;
    target.loading = null;
    target.withoutConnectionStub = null;
    target.withoutResultsStub = null;
    target.distanceLabel = null;
    target.swipeRefreshLayout = null;
    target.scrollToTopButton = null;
    target.milanunciosDialogButton = null;
    target.insertionOptionsView = null;
    target.savedSearchesLanding = null;
    target.savedSearchesConflictLanding = null;
  }
}
