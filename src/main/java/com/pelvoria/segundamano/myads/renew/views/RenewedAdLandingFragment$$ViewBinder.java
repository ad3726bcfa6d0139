/*
 * Binds the close button and ad image of RenewedAdLandingFragment by id from the inflated layout,
 * and clears both fields on unbind so the fragment drops its view references.
 */
package com.pelvoria.segundamano.myads.renew.views;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RenewedAdLandingFragment$$ViewBinder<T extends RenewedAdLandingFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, citing the given field description, if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton'");
        target.closeButton = finder.castView(view, R.id.closeButton, "field 'closeButton'");
        view = finder.findRequiredView(source, R.id.adImage, "field 'adImage'");
        target.adImage = finder.castView(view, R.id.adImage, "field 'adImage'");
    }

    @Override public void unbind(T target) {
        target.closeButton = null;
        target.adImage = null;
    }
}
