/*
 * Binds the other-place form. It stores the delete button and text field in the fragment, sends
 * debounced button clicks to onDeleteButtonClicked and forwards each text change to onTextChanged.
 * Only the onTextChanged step of the TextWatcher does anything; the other two steps are empty.
 * unbind clears the two fields but leaves the listeners on the views.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class DeletionSurveyOtherPlaceFragment$$ViewBinder<T extends DeletionSurveyOtherPlaceFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    View view;
    // One view lookup serves both the field and the click listener, which is why the description
    // names both.
    view = (View) finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onDeleteButtonClicked'");
    target.deleteButton = (Button) finder.castView(view, R.id.deleteButton, "field 'deleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onDeleteButtonClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.other_place, "field 'otherPlace' and method 'onTextChanged'");
    target.otherPlace = (EditText) finder.castView(view, R.id.other_place, "field 'otherPlace'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(final Editable p0) {
      }

      @Override
      public void beforeTextChanged(final CharSequence p0, final int p1, final int p2, final int p3) {
      }

      @Override
      public void onTextChanged(final CharSequence p0, final int p1, final int p2, final int p3) {
        target.onTextChanged(p0);
      }
    });
  }

  @Override
  public void unbind(final T target) {
    target.deleteButton = null;
    target.otherPlace = null;
  }
}
