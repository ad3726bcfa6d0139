/*
 * Injects a presenter by writing it straight into a NotificationsSettingsFragment's presenter
 * field, with no null check.
 */
package com.pelvoria.segundamano.user.notifications;

public final class NotificationsSettingsFragment_MembersInjector {
  public static void injectPresenter(
      NotificationsSettingsFragment instance, NotificationsSettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
