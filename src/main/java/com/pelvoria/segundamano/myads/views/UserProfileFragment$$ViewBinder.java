/*
 * Binds the three views that UserProfileFragment marks with @Bind to its fields, and clears them
 * again, following ButterKnife's ViewBinder contract. bind runs through ButterKnife.bind in
 * onCreateView, with the inflated layout as the source, and unbind runs through
 * ButterKnife.unbind.
 */
package com.pelvoria.segundamano.myads.views;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.InsertionOptionsView;
import com.pelvoria.segundamano.views.PrivateUserProfileHeader;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView uses the quoted field name when it reports an id missing from the
        // inflated layout, and castView converts the found view to the field's type.
        view = finder.findRequiredView(source, R.id.insertion_options, "field 'insertionOptionsView'");
        target.insertionOptionsView = finder.castView(view, R.id.insertion_options, "field 'insertionOptionsView'");
        view = finder.findRequiredView(source, R.id.profileHeader, "field 'profileHeader'");
        target.profileHeader = finder.castView(view, R.id.profileHeader, "field 'profileHeader'");
        view = finder.findRequiredView(source, R.id.button_vibbo_milanuncios, "field 'milanunciosDialogButton'");
        target.milanunciosDialogButton = finder.castView(view, R.id.button_vibbo_milanuncios, "field 'milanunciosDialogButton'");
    }

    @Override public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the views once they are unbound.
        target.insertionOptionsView = null;
        target.profileHeader = null;
        target.milanunciosDialogButton = null;
    }
}
