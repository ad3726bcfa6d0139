/*
 * Copies the five views of one pending-rating row into the holder's fields. Each view is looked up
 * by id in the row's view and cast to its field's type, and unbind clears the same fields so the
 * holder stops referring to those views.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class PendingRatingsAdapter$ViewHolder$$ViewBinder<T extends PendingRatingsAdapter .ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the row layout,
    // so all five ids must exist there.
    view = finder.findRequiredView(source, R.id.adImage, "field 'adImage'");
    target.adImage = finder.castView(view, R.id.adImage, "field 'adImage'");
    view = finder.findRequiredView(source, R.id.ratingDate, "field 'ratingDate'");
    target.ratingDate = finder.castView(view, R.id.ratingDate, "field 'ratingDate'");
    view = finder.findRequiredView(source, R.id.adPrice, "field 'adPrice'");
    target.adPrice = finder.castView(view, R.id.adPrice, "field 'adPrice'");
    view = finder.findRequiredView(source, R.id.adTitle, "field 'adTitle'");
    target.adTitle = finder.castView(view, R.id.adTitle, "field 'adTitle'");
    view = finder.findRequiredView(source, R.id.rateButton, "field 'rateButton'");
    target.rateButton = finder.castView(view, R.id.rateButton, "field 'rateButton'");
  }

  @Override public void unbind(T target) {
    target.adImage = null;
    target.ratingDate = null;
    target.adPrice = null;
    target.adTitle = null;
    target.rateButton = null;
  }
}
