/*
 * Actions the settings layout invokes through the binding's user actions; UserSettingsFragment
 * implements them to open screens or forward edits to its presenter.
 */
package com.pelvoria.segundamano.user.accountManagement;

import org.joda.time.DateTime;

public interface UserSettingsViewActions {
    void openPlayStore();

    void shareApp();

    void openPrivacySettings();

    void openChangePassword();

    void openLocationPicker(double latitude, double longitude);

    void showGenderDialog(String gender);

    void onBirthDateChanged(DateTime birthDate);

    void openNotificationSettings();

    void showLogoutDialog();

    void openHelp();
}
