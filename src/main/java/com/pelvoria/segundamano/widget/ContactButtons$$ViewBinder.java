/*
 * Binds the email, phone and SMS buttons of a ContactButtons view to its messageButton,
 * telephoneButton and smsButton fields, and routes their clicks to emailClick, phoneClick and
 * smsClick.
 */
package com.pelvoria.segundamano.widget;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class ContactButtons$$ViewBinder<T extends ContactButtons> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not present under source, so the inflated layout must
    // contain all three buttons.
    view = finder.findRequiredView(source, R.id.email_button, "field 'messageButton' and method 'emailClick'");
    target.messageButton = finder.castView(view, R.id.email_button, "field 'messageButton'");
    // DebouncingOnClickListener suppresses clicks that arrive before its posted re-enable runs, so
    // a fast double tap calls emailClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.emailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.phone_button, "field 'telephoneButton' and method 'phoneClick'");
    target.telephoneButton = finder.castView(view, R.id.phone_button, "field 'telephoneButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.phoneClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sms_button, "field 'smsButton' and method 'smsClick'");
    target.smsButton = finder.castView(view, R.id.sms_button, "field 'smsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.smsClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views and still reference
    // target.
    target.messageButton = null;
    target.telephoneButton = null;
    target.smsButton = null;
  }
}
