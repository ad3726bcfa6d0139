/*
 * Wires a MessageInboxFragment to its inflated layout. bind looks up each required view by id,
 * casts the stub and refresh-layout views to their field types, and attaches debounced click
 * listeners that forward the login and register buttons to the fragment's login and register
 * methods. unbind nulls the view fields again, so bind must run once the layout exists, and unbind
 * before the views are dropped.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class MessageInboxFragment$$ViewBinder<T extends MessageInboxFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.loading = finder.findRequiredView(source, 2131820752, "field 'loading'");
    target.withoutResultsStub = finder.castView(finder.findRequiredView(source, R.id.inbox_without_results, "field 'withoutResultsStub'"), R.id.inbox_without_results, "field 'withoutResultsStub'");
    target.withoutConnectionStub = finder.castView(finder.findRequiredView(source, R.id.inbox_without_connection, "field 'withoutConnectionStub'"), R.id.inbox_without_connection, "field 'withoutConnectionStub'");
    target.notLoggedLayout = finder.findRequiredView(source, R.id.not_logged_layout, "field 'notLoggedLayout'");
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    // findRequiredView fails with this description if the layout lacks the view, so both buttons
    // must exist even while the not-logged layout is hidden.
    view = finder.findRequiredView(source, R.id.login_button, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.register_button, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override public void unbind(T target) {
    target.loading = null;
    target.withoutResultsStub = null;
    target.withoutConnectionStub = null;
    target.notLoggedLayout = null;
    target.swipeRefreshLayout = null;
  }
}
