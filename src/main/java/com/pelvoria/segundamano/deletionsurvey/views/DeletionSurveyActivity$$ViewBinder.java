/*
 * Finds the five header views in the source by id and stores them in the activity's
 * package-visible fields. findRequiredView fails if an id is absent from the layout, and castView
 * reports a view of the wrong type. unbind sets all five back to null, which is what the
 * activity's delayed fade-in checks for.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class DeletionSurveyActivity$$ViewBinder<T extends DeletionSurveyActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ad_title, "field 'title'"), R.id.ad_title, "field 'title'");
    target.price = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ad_price, "field 'price'"), R.id.ad_price, "field 'price'");
    target.date = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ad_date, "field 'date'"), R.id.ad_date, "field 'date'");
    target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ad_image, "field 'image'"), R.id.ad_image, "field 'image'");
    // No cast is needed here because the field is a plain View.
    target.gradient = (View) finder.findRequiredView(source, R.id.gradient, "field 'gradient'");
  }

  @Override
  public void unbind(final T target) {
    target.title = null;
    target.price = null;
    target.date = null;
    target.image = null;
    target.gradient = null;
  }
}
