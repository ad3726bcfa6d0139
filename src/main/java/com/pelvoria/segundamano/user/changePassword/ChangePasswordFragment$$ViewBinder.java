/*
 * Binds the three password input layouts of the change-password fragment to its fields, and clears
 * them again. bind looks up each required view by id and casts it into the matching field, and
 * unbind nulls the same three fields.
 */
package com.pelvoria.segundamano.user.changePassword;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordFragment$$ViewBinder<T extends com.pelvoria.segundamano.user.changePassword.ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password, "field 'oldPassword'");
    target.oldPassword = finder.castView(view, R.id.password, "field 'oldPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.new_password_confirm, "field 'newPasswordConfirm'");
    target.newPasswordConfirm = finder.castView(view, R.id.new_password_confirm, "field 'newPasswordConfirm'");
  }

  /**
   * Nulling the fields leaves the fragment holding no views from a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.oldPassword = null;
    target.newPassword = null;
    target.newPasswordConfirm = null;
  }
}
