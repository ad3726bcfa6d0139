/*
 * Binds VibboSettings to a VibboSettingsImpl built from the given Context, creating a new instance
 * on every call.
 */
package com.pelvoria.segundamano.di.module;

import android.content.Context;

import com.pelvoria.segundamano.utils.VibboSettingsImpl;
import com.renvivan.vibbo.VibboSettings;

public class PreferencesModule {

    VibboSettings provideVibboSettings(final Context context) {
        return new VibboSettingsImpl(context);
    }
}
