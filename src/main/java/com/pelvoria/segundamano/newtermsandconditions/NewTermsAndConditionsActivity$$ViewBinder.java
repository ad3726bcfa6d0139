/*
 * Wires the terms screen. bind looks up each view by id, requiring it to exist, and stores it into
 * the activity's fields. It also attaches debounced click listeners that forward to the activity's
 * checkBoxClick$segundamano, acceptButtonClick$segundamano and cancelButtonClick$segundamano.
 * unbind clears the stored fields again.
 */
package com.pelvoria.segundamano.newtermsandconditions;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.pelvoria.segundamano.R;

/**
 * Binds the terms screen's views and buttons by id, as ButterKnife's processor does for its @Bind and @OnClick members (the internal Kotlin members under their compiled names).
 */
public class NewTermsAndConditionsActivity$$ViewBinder<T extends NewTermsAndConditionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout; castView
    // then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.new_terms_and_conditions_textview, "field 'linksTextView'");
    target.linksTextView = finder.castView(view, R.id.new_terms_and_conditions_textview, "field 'linksTextView'");
    view = finder.findRequiredView(source, R.id.new_terms_and_conditions_checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.new_terms_and_conditions_checkbox, "field 'checkBox'");
    // view still holds the checkbox here, so the listener goes on it; each listener is attached
    // right after its own view is looked up.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkBoxClick$segundamano();
      }
    });
    view = finder.findRequiredView(source, R.id.new_terms_and_conditions_accept_button, "field 'acceptButton'");
    target.acceptButton = finder.castView(view, R.id.new_terms_and_conditions_accept_button, "field 'acceptButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.acceptButtonClick$segundamano();
      }
    });
    view = finder.findRequiredView(source, R.id.new_terms_and_conditions_progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.new_terms_and_conditions_layout, "field 'content'");
    target.content = view;
    // The cancel button is only wired for clicks and never stored, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.new_terms_and_conditions_cancel_button, "method 'cancelButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelButtonClick$segundamano();
      }
    });
  }

  /**
   * Only the stored fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.linksTextView = null;
    target.checkBox = null;
    target.acceptButton = null;
    target.progress = null;
    target.content = null;
  }
}
