/*
 * Binds the image, name and lastChatDate fields of an interlocutor row holder to the views with
 * matching ids under source, and clears them on unbind.
 */
package com.pelvoria.segundamano.interlocutors;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class AdInterlocutorsAdapter$ViewHolder$$ViewBinder<T extends com.pelvoria.segundamano.interlocutors.AdInterlocutorsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error ButterKnife raises when the required view
        // is missing.
        view = (View) finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.lastChatDate, "field 'lastChatDate'");
        target.lastChatDate = finder.castView(view, R.id.lastChatDate, "field 'lastChatDate'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the row's views.
        target.image = null;
        target.name = null;
        target.lastChatDate = null;
    }
}
