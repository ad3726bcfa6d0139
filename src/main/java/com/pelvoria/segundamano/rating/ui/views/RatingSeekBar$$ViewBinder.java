/*
 * Fills the seek bar widget's status label, gradient bar and slider fields by id from the widget
 * itself, and unbind nulls them.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class RatingSeekBar$$ViewBinder<T extends RatingSeekBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each view is required, so the inflated layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.rating_status, "field 'ratingStatus'");
    target.ratingStatus = finder.castView(view, R.id.rating_status, "field 'ratingStatus'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    // No cast is needed because the field is a plain View.
    target.ratingBar = view;
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekbar, "field 'seekBar'");
  }

  @Override public void unbind(T target) {
    target.ratingStatus = null;
    target.ratingBar = null;
    target.seekBar = null;
  }
}
