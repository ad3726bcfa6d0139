/*
 * ButterKnife binder that fills ChangePasswordFragment's annotated fields from its inflated layout
 * and attaches click handlers calling its savePass, login and register methods. bind looks up each
 * required view by id, casts it to the field's type and wires the three clicks; unbind clears the
 * seven fields and leaves the click listeners on the views.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout; the description string
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.current_password, "field 'oldPassword'");
        // castView converts the found view to the field's declared type, so a layout view of
        // another type fails here.
        target.oldPassword = finder.castView(view, R.id.current_password, "field 'oldPassword'");
        view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
        target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
        view = finder.findRequiredView(source, R.id.confirm_password, "field 'newPasswordConfirm'");
        target.newPasswordConfirm = finder.castView(view, R.id.confirm_password, "field 'newPasswordConfirm'");
        view = finder.findRequiredView(source, R.id.current_password_error, "field 'passError'");
        target.passError = finder.castView(view, R.id.current_password_error, "field 'passError'");
        view = finder.findRequiredView(source, R.id.new_password_error, "field 'newPassError'");
        target.newPassError = finder.castView(view, R.id.new_password_error, "field 'newPassError'");
        view = finder.findRequiredView(source, R.id.confirm_password_error, "field 'newPassConfirmationError'");
        target.newPassConfirmationError = finder.castView(view, R.id.confirm_password_error, "field 'newPassConfirmationError'");
        // The save button is both stored as a field and given a click handler, so one lookup
        // serves both.
        view = finder.findRequiredView(source, R.id.save_password, "field 'savePasswordButton' and method 'savePass'");
        target.savePasswordButton = finder.castView(view, R.id.save_password, "field 'savePasswordButton'");
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double
        // tap triggers savePass once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.savePass();
            }
        });
        // The login and register buttons only get click handlers and no field, which is why unbind
        // has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.fast_login_btn, "method 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = finder.findRequiredView(source, R.id.fast_register_btn, "method 'register'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields are null, so any fragment method that touches them must not
        // run once the view is destroyed.
        target.oldPassword = null;
        target.newPassword = null;
        target.newPasswordConfirm = null;
        target.passError = null;
        target.newPassError = null;
        target.newPassConfirmationError = null;
        target.savePasswordButton = null;
    }
}
