/*
 * Notification settings screen: gives the shared settings activity base a new
 * NotificationsSettingsFragment as content and the notifications settings title resource.
 */
package com.pelvoria.segundamano.user.notifications;

import androidx.fragment.app.Fragment;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.user.BaseSettingsActivity;

public class NotificationsSettingsActivity extends BaseSettingsActivity {

    @Override
    protected Fragment createFragment() {
        return new NotificationsSettingsFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.notifications_settings_title;
    }
}
