/*
 * Connects AdInsertionCreateUserViewFragment to its inflated layout. bind looks up each required
 * view by resource id, casts it to the field's type and stores it on the fragment. It also
 * attaches debouncing click listeners for the register and cancel actions. unbind clears the
 * stored fields. The fragment calls ButterKnife.bind in onCreateView, so its fields are null
 * before that point.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AdInsertionCreateUserViewFragment$$ViewBinder<T extends AdInsertionCreateUserViewFragment> implements ViewBinder<T> {
    public AdInsertionCreateUserViewFragment$$ViewBinder() {
    }

    @Override
    public void bind(Finder finder, final T target, Object source) {
        // findRequiredView fails with an error that names the field if the layout lacks the id.
        // castView fails in the same way if the view has the wrong type. A layout change therefore
        // breaks at bind time instead of later.
        View view = (View)finder.findRequiredView(source, 2131820978, "field \'passwordInput\'");
        target.passwordInput = (EditText)finder.castView(view, 2131820978, "field \'passwordInput\'");
        view = (View)finder.findRequiredView(source, 2131820990, "field \'repeatPasswordInput\'");
        target.repeatPasswordInput = (EditText)finder.castView(view, 2131820990, "field \'repeatPasswordInput\'");
        view = (View)finder.findRequiredView(source, 2131820991, "field \'passErrorLabelTextView\'");
        target.passErrorLabelTextView = (TextView)finder.castView(view, 2131820991, "field \'passErrorLabelTextView\'");
        view = (View)finder.findRequiredView(source, 2131820949, "field \'loading\'");
        target.loading = (LinearLayout)finder.castView(view, 2131820949, "field \'loading\'");
        view = (View)finder.findRequiredView(source, 2131820987, "field \'container\'");
        target.container = (LinearLayout)finder.castView(view, 2131820987, "field \'container\'");
        // Click targets are looked up but not stored on the fragment; only their listeners keep a
        // reference to it.
        view = (View)finder.findRequiredView(source, 2131820748, "method \'acceptRegister\'");
        view.setOnClickListener(new AdInsertionCreateUserViewFragment$$ViewBinder$1(this, target));
        view = (View)finder.findRequiredView(source, 2131820984, "method \'cancelAction\'");
        view.setOnClickListener(new AdInsertionCreateUserViewFragment$$ViewBinder$2(this, target));
    }

    @Override
    public void unbind(T target) {
        // Only the five view fields are cleared. The click listeners stay on their views and still
        // reference the fragment.
        target.passwordInput = null;
        target.repeatPasswordInput = null;
        target.passErrorLabelTextView = null;
        target.loading = null;
        target.container = null;
    }
}
