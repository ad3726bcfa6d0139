/*
 * Binds ConversationFragment's five view fields by resource id and attaches a debounced click
 * handler on the attach_file view that calls addFile; unbind later clears the same five fields.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class ConversationFragment$$ViewBinder<T extends ConversationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws, using the quoted description, when the id is missing from the
        // layout; castView then narrows the view to the field's declared type.
        target.loading = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        target.withoutConnectionStub = finder.castView(
                finder.findRequiredView(source, R.id.loading_container, "field 'withoutConnectionStub'"),
                R.id.loading_container,
                "field 'withoutConnectionStub'");
        target.messageEditText = finder.castView(
                finder.findRequiredView(source, R.id.message_edit_text, "field 'messageEditText'"),
                R.id.message_edit_text,
                "field 'messageEditText'");
        target.list = finder.castView(
                finder.findRequiredView(source, R.id.message_list, "field 'list'"),
                R.id.message_list,
                "field 'list'");
        target.notLoggedLayout = finder.findRequiredView(source, R.id.not_logged_layout, "field 'notLoggedLayout'");
        View view;
        view = finder.findRequiredView(source, R.id.attach_file, "method 'addFile'");
        // The debouncing listener collapses rapid repeated taps, so the gallery picker is not
        // opened more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFile();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Once these fields are null, the fragment's visibility helpers depend on their own null
        // checks.
        target.loading = null;
        target.withoutConnectionStub = null;
        target.messageEditText = null;
        target.list = null;
        target.notLoggedLayout = null;
    }
}
