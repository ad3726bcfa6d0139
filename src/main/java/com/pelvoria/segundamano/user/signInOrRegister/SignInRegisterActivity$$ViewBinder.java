/*
 * Binds the activity's login progress view, with findRequiredView failing if R.id.login_progress
 * is absent from the layout, and clears that field on unbind so the activity stops holding the
 * view.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class SignInRegisterActivity$$ViewBinder<T extends SignInRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_progress, "field 'loginProgress'");
    target.loginProgress = finder.castView(view, R.id.login_progress, "field 'loginProgress'");
  }

  @Override public void unbind(T target) {
    target.loginProgress = null;
  }
}
