/*
 * Binds the annotated view fields and click handlers of FacebookFragment to views in its inflated
 * layout, and clears them again. bind finds each required view by id in source, casts it where the
 * field type needs that, and stores it on the target. The checkbox and the create-account button
 * also get click listeners that call the fragment's handler methods. unbind nulls the same six
 * fields, so the fragment keeps no views after its view is gone.
 */
package com.pelvoria.segundamano.user.signInOrRegister.facebook;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class FacebookFragment$$ViewBinder<T extends FacebookFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.facebook_toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.facebook_toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.facebook_progress, "field 'progress'");
        target.progress = view;
        view = finder.findRequiredView(source, R.id.terms_and_conditions_layout, "field 'newUserConsentsLayout'");
        target.newUserConsentsLayout = view;
        view = finder.findRequiredView(source, R.id.terms_and_conditions_textview, "field 'newUserTermsAndConditionsTextView'");
        target.newUserTermsAndConditionsTextView = finder.castView(view, R.id.terms_and_conditions_textview, "field 'newUserTermsAndConditionsTextView'");
        // The description names both the field and the handler method, so a missing id is reported
        // against both.
        view = finder.findRequiredView(source, R.id.terms_and_conditions_checkbox, "field 'newUserTermsAndConditionsCheckBox' and method 'newUserTermsAndConditionsCheckBoxClick'");
        target.newUserTermsAndConditionsCheckBox = finder.castView(view, R.id.terms_and_conditions_checkbox, "field 'newUserTermsAndConditionsCheckBox'");
        // Debounced so rapid repeat taps do not run the handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.newUserTermsAndConditionsCheckBoxClick();
            }
        });
        view = finder.findRequiredView(source, R.id.facebook_create_account_button, "field 'newUserCreateAccountButton' and method 'newUserTermsAndConditionsCreateAccountButtonClick'");
        target.newUserCreateAccountButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.newUserTermsAndConditionsCreateAccountButtonClick();
            }
        });
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.progress = null;
        target.newUserConsentsLayout = null;
        target.newUserTermsAndConditionsTextView = null;
        target.newUserTermsAndConditionsCheckBox = null;
        target.newUserCreateAccountButton = null;
    }
}
