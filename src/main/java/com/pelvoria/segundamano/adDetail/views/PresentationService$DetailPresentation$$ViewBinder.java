/*
 * Fills and clears the three view fields of DetailPresentation. bind looks up each view by the
 * same ids used in its @Bind annotations, casts it to the field's type and assigns it. unbind sets
 * the three fields back to null.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PresentationService$DetailPresentation$$ViewBinder<T extends PresentationService.DetailPresentation> implements ButterKnife.ViewBinder<T> {
    public PresentationService$DetailPresentation$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when source has no view with this id, and the quoted field name
        // labels that failure. castView fails in the same way when the view is not of the expected
        // type.
        View view = (View)finder.findRequiredView(source, 2131820854, "field \'title\'");
        target.title = (TextView)finder.castView(view, 2131820854, "field \'title\'");
        view = (View)finder.findRequiredView(source, 2131820853, "field \'price\'");
        target.price = (TextView)finder.castView(view, 2131820853, "field \'price\'");
        view = (View)finder.findRequiredView(source, 2131820727, "field \'image\'");
        target.image = (ImageView)finder.castView(view, 2131820727, "field \'image\'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.price = null;
        target.image = null;
    }
}
