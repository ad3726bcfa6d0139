/*
 * Connects RatingsActivity's @Bind fields to views. bind looks up each id in source through the
 * ButterKnife finder, casts the view to the field's type and assigns it; unbind sets the same six
 * fields back to null.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class RatingsActivity$$ViewBinder<T extends RatingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is missing, so
    // activity_user_ratings must contain every id used here.
    target.loading = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading,
        "field 'loading'"), R.id.loading, "field 'loading'");
    target.ratings = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.ratings_list,
        "field 'ratings'"), R.id.ratings_list, "field 'ratings'");
    target.errorView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ratings_error_view,
        "field 'errorView'"), R.id.ratings_error_view, "field 'errorView'");
    // Uses the same ratings_error_load_button id as PendingRatingsActivity's binder, so both
    // layouts must define it.
    target.showRatingsButton = (Button) finder.castView((View) finder.findRequiredView(source,
        R.id.ratings_error_load_button, "field 'showRatingsButton'"), R.id.ratings_error_load_button,
        "field 'showRatingsButton'");
    target.pendingRatingsLabel = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.pending_ratings_label, "field 'pendingRatingsLabel'"), R.id.pending_ratings_label,
        "field 'pendingRatingsLabel'");
    // The count text sits inside pendingRatingsLabel; RatingsActivity writes the number here and
    // toggles the label's visibility.
    target.pendingRatingsLabelNumber = (TextView) finder.castView((View) finder.findRequiredView(source,
        R.id.pending_ratings_label_number_text, "field 'pendingRatingsLabelNumber'"),
        R.id.pending_ratings_label_number_text, "field 'pendingRatingsLabelNumber'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroy, so the activity no longer refers to its views
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.loading = null;
    target.ratings = null;
    target.errorView = null;
    target.showRatingsButton = null;
    target.pendingRatingsLabel = null;
    target.pendingRatingsLabelNumber = null;
  }
}
