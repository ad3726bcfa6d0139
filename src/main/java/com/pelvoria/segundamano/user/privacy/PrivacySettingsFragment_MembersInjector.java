/*
 * Injects a presenter by writing it straight into a PrivacySettingsFragment's presenter field.
 */
package com.pelvoria.segundamano.user.privacy;

public final class PrivacySettingsFragment_MembersInjector {
  public static void injectPresenter(
      PrivacySettingsFragment instance, PrivacySettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
