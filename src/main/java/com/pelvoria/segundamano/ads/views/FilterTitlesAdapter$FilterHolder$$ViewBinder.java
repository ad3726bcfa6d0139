/*
 * Binds FilterHolder fields through ButterKnife: bind finds R.id.text, casts it to TextView for
 * textView, and takes R.id.filter_remove as a plain View for filterRemove, each as a required
 * view; unbind sets both fields back to null.
 */
package com.pelvoria.segundamano.ads.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class FilterTitlesAdapter$FilterHolder$$ViewBinder<T extends FilterTitlesAdapter.FilterHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.text, "field 'textView'");
        target.textView = (TextView) finder.castView(view, R.id.text, "field 'textView'");
        view = (View) finder.findRequiredView(source, R.id.filter_remove, "field 'filterRemove'");
        target.filterRemove = view;
    }

    @Override
    public void unbind(T target) {
        target.textView = null;
        target.filterRemove = null;
    }
}
