/*
 * Looks up each view of the notifications settings layout in source and writes it into the
 * fragment's fields. It gives the error view and the four switches debounced click listeners that
 * call the fragment's handlers, and gives the promotions link a handler only. unbind nulls the
 * fields again, so it belongs after bind.
 */
package com.pelvoria.segundamano.user.notifications;

import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.pelvoria.segundamano.R;

/**
 * Binds the consents screen's views and switches by id, as ButterKnife's processor does for its @Bind and @OnClick members.
 */
public class NotificationsSettingsFragment$$ViewBinder<T extends NotificationsSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The target's fields and handler methods are assigned and called directly, so they must be
   * visible from this package.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when source lacks the id; the quoted string names the member in that
    // failure's message.
    view = finder.findRequiredView(source, R.id.settings_notifications_progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.settings_notifications_error, "field 'error'");
    target.error = view;
    // The error view doubles as the retry control; the debouncing listener drops rapid repeat
    // clicks, so a double tap calls retryOnErrorClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.retryOnErrorClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_notifications_content_layout, "field 'contentLayout'");
    target.contentLayout = view;
    view = finder.findRequiredView(source, R.id.settings_notifications_recommendations_switch, "field 'recommendationsSwitch'");
    // castView turns the found View into the SwitchCompat field. The listener goes on that same
    // view, and a switch toggles before its click listener runs, so the handler sees the new
    // state.
    target.recommendationsSwitch = finder.castView(view, R.id.settings_notifications_recommendations_switch, "field 'recommendationsSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recommendationsSwitchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_notifications_chat_switch, "field 'chatSwitch'");
    target.chatSwitch = finder.castView(view, R.id.settings_notifications_chat_switch, "field 'chatSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chatSwitchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_notifications_statistics_switch, "field 'statisticsSwitch'");
    target.statisticsSwitch = finder.castView(view, R.id.settings_notifications_statistics_switch, "field 'statisticsSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.statisticsSwitchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_notifications_promotions_switch, "field 'promotionsSwitch'");
    target.promotionsSwitch = finder.castView(view, R.id.settings_notifications_promotions_switch, "field 'promotionsSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.promotionsSwitchClick();
      }
    });
    // The link is looked up only to attach its handler; no field keeps it, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.settings_notifications_promotions_link, "method 'promotionsLinkClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.promotionsLinkClick();
      }
    });
  }

  /**
   * Nulls the seven fields that bind set; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.progress = null;
    target.error = null;
    target.contentLayout = null;
    target.recommendationsSwitch = null;
    target.chatSwitch = null;
    target.statisticsSwitch = null;
    target.promotionsSwitch = null;
  }
}
