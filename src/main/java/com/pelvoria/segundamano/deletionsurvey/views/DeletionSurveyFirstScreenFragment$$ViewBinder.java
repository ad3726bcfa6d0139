/*
 * Wires the three answer buttons of the first survey screen to the fragment's click methods. It
 * uses DebouncingOnClickListener so that rapid repeated taps are filtered. No views are stored in
 * fields, which is why unbind has nothing to clear. findRequiredView fails at bind time if any of
 * the ids is missing from the inflated layout.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class DeletionSurveyFirstScreenFragment$$ViewBinder<T extends DeletionSurveyFirstScreenFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    View view;
    // The description string names the target method in the error raised when the view is missing.
    view = (View) finder.findRequiredView(source, R.id.reason_sold_on_vibbo, "method 'onSoldOnVibboClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(final View p0) {
        target.onSoldOnVibboClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.reason_sold_in_another_place, "method 'onSoldInAnotherPlaceClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(final View p0) {
        target.onSoldInAnotherPlaceClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.no_reason_button, "method 'onOtherReasonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(final View p0) {
        target.onOtherReasonClicked();
      }
    });
  }

  @Override
  public void unbind(final T target) {
  }
}
