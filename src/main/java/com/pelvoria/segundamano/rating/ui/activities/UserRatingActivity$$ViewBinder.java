/*
 * Connects the ten view fields of a UserRatingActivity to their views in the inflated layout, and
 * clears them again. bind looks up each id with findRequiredView, passing a quoted field
 * description for the error it reports if the id is missing, and then casts the view to the
 * field's type. unbind sets the same fields back to null, so it belongs after bind and before the
 * activity is gone.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class UserRatingActivity$$ViewBinder<T extends UserRatingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the single view local. The lookup has to succeed before the cast, and both
    // calls get the same id and description so that a failure names the field.
    view = finder.findRequiredView(source, R.id.rating_title, "field 'ratingTitle'");
    target.ratingTitle = finder.castView(view, R.id.rating_title, "field 'ratingTitle'");
    view = finder.findRequiredView(source, R.id.rating_seekbar, "field 'ratingSeekBar'");
    target.ratingSeekBar = finder.castView(view, R.id.rating_seekbar, "field 'ratingSeekBar'");
    view = finder.findRequiredView(source, R.id.rating_input, "field 'ratingInput'");
    target.ratingInput = finder.castView(view, R.id.rating_input, "field 'ratingInput'");
    view = finder.findRequiredView(source, R.id.rating_send, "field 'ratingSendButton'");
    target.ratingSendButton = finder.castView(view, R.id.rating_send, "field 'ratingSendButton'");
    view = finder.findRequiredView(source, R.id.rating_send_without_rate, "field 'ratingSendWithoutRateButton'");
    target.ratingSendWithoutRateButton = finder.castView(view, R.id.rating_send_without_rate, "field 'ratingSendWithoutRateButton'");
    view = finder.findRequiredView(source, R.id.rating_send_is_not_the_seller, "field 'ratingSendIsNotTheSellerButton'");
    target.ratingSendIsNotTheSellerButton = finder.castView(view, R.id.rating_send_is_not_the_seller, "field 'ratingSendIsNotTheSellerButton'");
    view = finder.findRequiredView(source, R.id.rating_summary, "field 'ratingSummary'");
    target.ratingSummary = finder.castView(view, R.id.rating_summary, "field 'ratingSummary'");
    view = finder.findRequiredView(source, R.id.rating_subtitle, "field 'ratingSubtitle'");
    target.ratingSubtitle = finder.castView(view, R.id.rating_subtitle, "field 'ratingSubtitle'");
    view = finder.findRequiredView(source, R.id.rating_avatar, "field 'ratingUserPicture'");
    target.ratingUserPicture = finder.castView(view, R.id.rating_avatar, "field 'ratingUserPicture'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  /**
   * Nulls every field in the order bind set them. UserRatingActivity.onDestroy reaches this
   * through ButterKnife.unbind, and after that any use of these fields hits null.
   */
  @Override public void unbind(T target) {
    target.ratingTitle = null;
    target.ratingSeekBar = null;
    target.ratingInput = null;
    target.ratingSendButton = null;
    target.ratingSendWithoutRateButton = null;
    target.ratingSendIsNotTheSellerButton = null;
    target.ratingSummary = null;
    target.ratingSubtitle = null;
    target.ratingUserPicture = null;
    target.loading = null;
  }
}
