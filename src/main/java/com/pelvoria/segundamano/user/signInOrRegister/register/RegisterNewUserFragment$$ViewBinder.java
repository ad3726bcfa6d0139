/*
 * Connects a RegisterNewUserFragment to its inflated layout. bind looks up each required view by
 * resource ID in source, casts it to the field's declared type and stores it on target. It also
 * attaches debounced click listeners that forward taps on the terms checkbox, the next button and
 * the done button to the fragment's handler methods. unbind sets the same twelve fields back to
 * null, so bind must run again before the fragment touches any of them.
 */
package com.pelvoria.segundamano.user.signInOrRegister.register;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterNewUserFragment$$ViewBinder<T extends RegisterNewUserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted description if the ID is not found in source. A view that
   * also has a click handler is fetched once into a local, so the same instance is cast into the
   * field and given the listener.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // castView checks that the found view has the field's type, here Toolbar, and names the field
    // in the failure if it does not.
    target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.registerForm = (View) finder.findRequiredView(source, R.id.registerForm, "field 'registerForm'");
    target.registerName = (TextInputLayout) finder.castView(finder.findRequiredView(source, R.id.register_name, "field 'registerName'"), R.id.register_name, "field 'registerName'");
    target.registerEmailParent = (TextInputLayout) finder.castView(finder.findRequiredView(source, R.id.register_email_parent, "field 'registerEmailParent'"), R.id.register_email_parent, "field 'registerEmailParent'");
    target.registerEmail = (AutoCompleteTextView) finder.castView(finder.findRequiredView(source, R.id.register_email, "field 'registerEmail'"), R.id.register_email, "field 'registerEmail'");
    target.registerPassword = (TextInputLayout) finder.castView(finder.findRequiredView(source, R.id.register_password, "field 'registerPassword'"), R.id.register_password, "field 'registerPassword'");
    target.termsAndConditionsLayout = (View) finder.findRequiredView(source, R.id.terms_and_conditions_layout, "field 'termsAndConditionsLayout'");
    View checkBoxView = (View) finder.findRequiredView(source, R.id.terms_and_conditions_checkbox, "field 'termsAndConditionsCheckBox' and method 'termsAndConditionsCheckBoxClick'");
    target.termsAndConditionsCheckBox = (AppCompatCheckBox) finder.castView(checkBoxView, R.id.terms_and_conditions_checkbox, "field 'termsAndConditionsCheckBox'");
    // The listener is a debouncing one, so a second tap that arrives before the first has been
    // handled is dropped instead of calling the handler twice.
    checkBoxView.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.termsAndConditionsCheckBoxClick();
        }
      });
    target.termsAndConditionsTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.terms_and_conditions_textview, "field 'termsAndConditionsTextView'"), R.id.terms_and_conditions_textview, "field 'termsAndConditionsTextView'");
    target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // Same pattern as the checkbox: one lookup serves both the field cast and the click listener
    // that calls onButtonNextClick.
    View nextView = (View) finder.findRequiredView(source, R.id.register_next, "field 'next' and method 'onButtonNextClick'");
    target.next = (Button) finder.castView(nextView, R.id.register_next, "field 'next'");
    nextView.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButtonNextClick();
        }
      });
    View doneView = (View) finder.findRequiredView(source, R.id.register_done, "field 'done' and method 'onButtonDoneClick'");
    target.done = (Button) finder.castView(doneView, R.id.register_done, "field 'done'");
    doneView.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButtonDoneClick();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.registerForm = null;
    target.registerName = null;
    target.registerEmailParent = null;
    target.registerEmail = null;
    target.registerPassword = null;
    target.termsAndConditionsLayout = null;
    target.termsAndConditionsCheckBox = null;
    target.termsAndConditionsTextView = null;
    target.loading = null;
    target.next = null;
    target.done = null;
  }
}
