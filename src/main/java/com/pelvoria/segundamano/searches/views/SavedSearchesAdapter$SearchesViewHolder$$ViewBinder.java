/*
 * Wires SavedSearchesAdapter.SearchesViewHolder fields to views in the row it holds. title must be
 * present. subtitle, action, deleteAll, loginRequiredMessage and the notification toggle are
 * looked up as optional and stay null when the layout lacks them. unbind clears all six fields.
 */
package com.pelvoria.segundamano.searches.views;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class SavedSearchesAdapter$SearchesViewHolder$$ViewBinder<T extends com.pelvoria.segundamano.searches.views.SavedSearchesAdapter.SearchesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findOptionalView(source, R.id.subtitle, null);
    target.subtitle = finder.castView(view, R.id.subtitle, "field 'subtitle'");
    view = finder.findOptionalView(source, R.id.action, null);
    target.action = view;
    view = finder.findOptionalView(source, R.id.deleteAll, null);
    target.deleteAll = view;
    view = finder.findOptionalView(source, R.id.loginRequiredMessage, null);
    target.loginRequiredMessage = view;
    // The toggle is optional and cast to ImageButton. When it is absent the field is null, and
    // bindSearch checks for that before using it.
    view = finder.findOptionalView(source, R.id.saved_searches_notification_toggle, null);
    target.notificationsToggleButton = finder.castView(view, R.id.saved_searches_notification_toggle, "field 'notificationsToggleButton'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
    target.action = null;
    target.deleteAll = null;
    target.loginRequiredMessage = null;
    target.notificationsToggleButton = null;
  }
}
