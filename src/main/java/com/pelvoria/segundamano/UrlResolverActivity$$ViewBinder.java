/*
 * Connects UrlResolverActivity's two view fields to their layout views and clears them again.
 * findRequiredView fails if an id is missing from the inflated layout.
 */
package com.pelvoria.segundamano;

import android.view.View;

import butterknife.ButterKnife;

public class UrlResolverActivity$$ViewBinder<T extends UrlResolverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.Loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.SinConexionStub, "field 'withoutConnectionStub'");
    target.withoutConnectionStub = finder.castView(view, R.id.SinConexionStub, "field 'withoutConnectionStub'");
  }

  @Override public void unbind(T target) {
    // Clears both references so the binder holds no views after unbinding.
    target.loading = null;
    target.withoutConnectionStub = null;
  }
}
