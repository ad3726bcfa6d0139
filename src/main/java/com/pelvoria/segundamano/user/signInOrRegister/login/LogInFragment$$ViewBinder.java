/*
 * Looks up each view that LogInFragment's login screen needs inside the inflated layout and
 * assigns it to the matching package-visible field, then clears those fields on unbind.
 * ButterKnife.bind in the fragment's onViewCreated drives bind, and ButterKnife.unbind in its
 * onDestroy drives unbind.
 */
package com.pelvoria.segundamano.user.signInOrRegister.login;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.google.android.material.textfield.TextInputLayout;

public class LogInFragment$$ViewBinder<T extends LogInFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required: findRequiredView fails if the id is absent, and castView
    // fails if the view is not of the field's type. A layout change that drops or retypes any of
    // these ids breaks bind at once.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.login_email, "field 'loginEmail'");
    target.loginEmail = (AutoCompleteTextView) finder.castView(view, R.id.login_email, "field 'loginEmail'");
    view = finder.findRequiredView(source, R.id.login_email_parent, "field 'loginEmailParent'");
    target.loginEmailParent = (TextInputLayout) finder.castView(view, R.id.login_email_parent, "field 'loginEmailParent'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'loginPassword'");
    target.loginPassword = (TextInputLayout) finder.castView(view, R.id.login_password, "field 'loginPassword'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton'");
    target.loginButton = (TextView) finder.castView(view, R.id.login_button, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.remember_pass, "field 'rememberButton'");
    // rememberButton, loginForm and loading are plain View fields, so they are assigned without a
    // cast.
    target.rememberButton = view;
    view = finder.findRequiredView(source, R.id.loginForm, "field 'loginForm'");
    target.loginForm = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
  }

  /**
   * Nulling every field lets the views be released once the fragment is destroyed; reading any of
   * them after this gives null.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.loginEmail = null;
    target.loginEmailParent = null;
    target.loginPassword = null;
    target.loginButton = null;
    target.rememberButton = null;
    target.loginForm = null;
    target.loading = null;
  }
}
