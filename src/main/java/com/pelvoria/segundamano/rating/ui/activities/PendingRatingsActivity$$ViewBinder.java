/*
 * Connects PendingRatingsActivity's @Bind fields to views. bind looks up each id in source through
 * the ButterKnife finder, casts the view to the field's type and assigns it; unbind sets the same
 * five fields back to null.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class PendingRatingsActivity$$ViewBinder<T extends PendingRatingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the given field description if the layout lacks the id, so every
    // id here must exist in activity_user_pending_ratings.
    target.loading = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading,
        "field 'loading'"), R.id.loading, "field 'loading'");
    target.errorView = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.pending_ratings_error_view, "field 'errorView'"), R.id.pending_ratings_error_view,
        "field 'errorView'");
    target.pendingRatingsHeader = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.pending_ratings_header, "field 'pendingRatingsHeader'"), R.id.pending_ratings_header,
        "field 'pendingRatingsHeader'");
    target.pendingRatings = (RecyclerView) finder.castView((View) finder.findRequiredView(source,
        R.id.pending_ratings_list, "field 'pendingRatings'"), R.id.pending_ratings_list,
        "field 'pendingRatings'");
    target.showRatingsButton = (Button) finder.castView((View) finder.findRequiredView(source,
        R.id.ratings_error_load_button, "field 'showRatingsButton'"), R.id.ratings_error_load_button,
        "field 'showRatingsButton'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroy, so the activity stops referencing its views
   * after that point.
   */
  @Override public void unbind(T target) {
    target.loading = null;
    target.errorView = null;
    target.pendingRatingsHeader = null;
    target.pendingRatings = null;
    target.showRatingsButton = null;
  }
}
