/*
 * Developer preference screen built from preferences_developer. The environment preference shows
 * its current value as its summary; that summary is set from default shared preferences when the
 * screen is created and refreshed by a shared listener on each change. Stopping the fragment calls
 * Constants.configure with "PRO".
 */
package com.pelvoria.segundamano.developerSettings;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;

public class DeveloperSettingsFragment extends PreferenceFragmentCompat{


    private static Preference.OnPreferenceChangeListener changeListener = (preference, value) -> {
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);

            // For a list preference the summary shows the entry label matching the value, or
            // nothing when findIndexOfValue returns -1 because the value is not among the entries.
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else {
            preference.setSummary(stringValue);
        }
        // Returning true lets the new value be stored.
        return true;
    };

    private void initPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(changeListener);
        // The listener is called by hand with the stored string, or an empty string if unset, so
        // the summary is right before any change happens.
        changeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), ""));
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preferences_developer);
        initPreferenceSummary(findPreference("environment"));
    }

    @Override
    public void onStop() {
        super.onStop();
        Constants.configure("PRO");
    }
}
