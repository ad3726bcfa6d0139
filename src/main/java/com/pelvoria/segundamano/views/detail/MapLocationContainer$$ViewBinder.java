/*
 * ButterKnife binder that finds the required view with id dynamicMapDataLayout, casts it into the
 * container's dynamicData field, and nulls that field on unbind.
 */
package com.pelvoria.segundamano.views.detail;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class MapLocationContainer$$ViewBinder<T extends MapLocationContainer> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails the bind if the inflated layout has no view with this id.
      view = (View) finder.findRequiredView(source, R.id.dynamicMapDataLayout, "field 'dynamicData'");
      target.dynamicData = finder.castView(view, R.id.dynamicMapDataLayout, "field 'dynamicData'");
    }

    @Override public void unbind(T target) {
      target.dynamicData = null;
    }
  }
