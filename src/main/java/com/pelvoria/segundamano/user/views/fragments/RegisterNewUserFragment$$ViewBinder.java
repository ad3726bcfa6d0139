/*
 * Binds the register fragment's views by id from the given source, assigns each one to its field
 * on the target, and connects the next and done views to the fragment's click handlers. unbind
 * later clears those fields. The target fields are package-private, which is what lets this class,
 * in the same package, write them directly.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class RegisterNewUserFragment$$ViewBinder<T extends RegisterNewUserFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // Every lookup is required: if a view is missing, ButterKnife throws, and the description
    // string is what that error reports.
    View view;
    view = finder.findRequiredView(source, 2131820733, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131820733, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131821115, "field 'registerName'");
    target.registerName = finder.castView(view, 2131821115, "field 'registerName'");
    view = finder.findRequiredView(source, 2131821117, "field 'registerEmail'");
    target.registerEmail = finder.castView(view, 2131821117, "field 'registerEmail'");
    view = finder.findRequiredView(source, 2131821116, "field 'registerEmailParent'");
    target.registerEmailParent = finder.castView(view, 2131821116, "field 'registerEmailParent'");
    view = finder.findRequiredView(source, 2131821118, "field 'registerPassword'");
    target.registerPassword = finder.castView(view, 2131821118, "field 'registerPassword'");
    // These three fields are declared as plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, 2131820931, "field 'facebookButtonLogin'");
    target.facebookButtonLogin = view;
    view = finder.findRequiredView(source, 2131821114, "field 'registerForm'");
    target.registerForm = view;
    view = finder.findRequiredView(source, 2131820949, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, 2131821119, "field 'next' and method 'onButtonNextClick'");
    target.next = finder.castView(view, 2131821119, "field 'next'");
    // Clicks go through ButterKnife's debouncing listener, so a rapid repeat tap is dropped
    // instead of running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonNextClick();
      }
    });
    view = finder.findRequiredView(source, 2131821120, "field 'done' and method 'onButtonDoneClick'");
    target.done = finder.castView(view, 2131821120, "field 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonDoneClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.registerName = null;
    target.registerEmail = null;
    target.registerEmailParent = null;
    target.registerPassword = null;
    target.facebookButtonLogin = null;
    target.registerForm = null;
    target.loading = null;
    target.next = null;
    target.done = null;
  }
}
