/*
 * ButterKnife binder for HeaderView: bind looks up the required views by id and casts them into
 * the title and subTitle fields, and unbind sets both fields back to null.
 */
package com.pelvoria.segundamano.views.common;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class HeaderView$$ViewBinder<T extends HeaderView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
      target.title = finder.castView(view, R.id.title, "field 'title'");
      // The subTitle field is bound to the view whose id is location.
      view = (View) finder.findRequiredView(source, R.id.location, "field 'subTitle'");
      target.subTitle = finder.castView(view, R.id.location, "field 'subTitle'");
    }

    @Override public void unbind(T target) {
      target.title = null;
      target.subTitle = null;
    }
  }
