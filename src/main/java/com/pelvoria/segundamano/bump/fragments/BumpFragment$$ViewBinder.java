/*
 * Finds bumpText and bumpButton in the fragment's layout by id, failing if either is absent.
 * unbind nulls both, so the fragment holds no views after its view is destroyed.
 */
package com.pelvoria.segundamano.bump.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class BumpFragment$$ViewBinder<T extends BumpFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.bumpText = finder.castView((View) finder.findRequiredView(source, R.id.bump_body_text, "field 'bumpText'"), R.id.bump_body_text, "field 'bumpText'");
        target.bumpButton = finder.castView((View) finder.findRequiredView(source, R.id.bump_button, "field 'bumpButton'"), R.id.bump_button, "field 'bumpButton'");
    }

    @Override
    public void unbind(T target) {
        target.bumpText = null;
        target.bumpButton = null;
    }
}
