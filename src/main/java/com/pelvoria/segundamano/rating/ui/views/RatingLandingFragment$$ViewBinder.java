/*
 * Copies the confirmation dialog's four views into the fragment's fields by id, casting each to
 * its field's type, and unbind nulls them again.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class RatingLandingFragment$$ViewBinder<T extends RatingLandingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The field named image is filled from the stars view id.
    view = finder.findRequiredView(source, R.id.stars, "field 'image'");
    target.image = finder.castView(view, R.id.stars, "field 'image'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    // Every lookup is required, so both layouts the fragment can inflate must contain all four
    // ids.
    view = finder.findRequiredView(source, R.id.action_button, "field 'actionButton'");
    target.actionButton = finder.castView(view, R.id.action_button, "field 'actionButton'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.header = null;
    target.description = null;
    target.actionButton = null;
  }
}
