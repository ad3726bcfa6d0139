/*
 * Binds the fragment's four reason radio buttons and its delete button to its fields, and routes
 * their events to its methods. For each radio button, bind looks up the view, casts and stores it,
 * then adds a checked-change listener that forwards the new checked state to onReasonSelected. The
 * delete button gets a click listener that calls onDeleteButtonClicked. The fragment's view must
 * exist when bind runs, and unbind clears every field bind set.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.view.View;
import android.widget.CompoundButton;

import com.pelvoria.segundamano.R;

public class DeletionSurveyOtherReasonsFragment$$ViewBinder<T extends com.pelvoria.segundamano.deletionsurvey.views.DeletionSurveyOtherReasonsFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the listener method, so the error raised for a
    // missing view points to both bindings that depend on it.
    view = finder.findRequiredView(source, R.id.sell_it_again, "field 'sellItAgain' and method 'onReasonSelected'");
    target.sellItAgain = finder.castView(view, R.id.sell_it_again, "field 'sellItAgain'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          // Fires on check and on uncheck alike; the boolean is passed through so the fragment can
          // tell which one happened.
          target.onReasonSelected(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.dont_want_to_sell, "field 'dontWantToSell' and method 'onReasonSelected'");
    target.dontWantToSell = finder.castView(view, R.id.dont_want_to_sell, "field 'dontWantToSell'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onReasonSelected(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.not_sold_yet, "field 'notSoldYet' and method 'onReasonSelected'");
    target.notSoldYet = finder.castView(view, R.id.not_sold_yet, "field 'notSoldYet'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onReasonSelected(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.other, "field 'other' and method 'onReasonSelected'");
    target.other = finder.castView(view, R.id.other, "field 'other'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onReasonSelected(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onDeleteButtonClicked'");
    target.deleteButton = finder.castView(view, R.id.deleteButton, "field 'deleteButton'");
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap does not run onDeleteButtonClicked twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clickedView
        ) {
          target.onDeleteButtonClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners stay attached to the views, which still
    // hold the target.
    target.sellItAgain = null;
    target.dontWantToSell = null;
    target.notSoldYet = null;
    target.other = null;
    target.deleteButton = null;
  }
}
