/*
 * Supplies VibboSettings by taking a Context from its provider on every get call. It passes that
 * Context, with the module, to a static proxy that calls provideVibboSettings and throws a
 * NullPointerException on a null result. Because the module method constructs a new
 * VibboSettingsImpl each time, every get through this factory yields a distinct object.
 */
package com.pelvoria.segundamano.di.module;

import android.content.Context;

import com.renvivan.vibbo.VibboSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideVibboSettingsFactory implements Factory<VibboSettings> {
    private final PreferencesModule module;
    /**
     * Resolved lazily inside get, so the Context is looked up again for each requested settings
     * object.
     */
    private final Provider<Context> contextProvider;

    public PreferencesModule_ProvideVibboSettingsFactory(PreferencesModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static PreferencesModule_ProvideVibboSettingsFactory create(PreferencesModule module, Provider<Context> contextProvider) {
        return new PreferencesModule_ProvideVibboSettingsFactory(module, contextProvider);
    }

    public static VibboSettings proxyProvideVibboSettings(PreferencesModule instance, Context context) {
        // The null check turns a null from the module into an immediate NullPointerException
        // carrying this message.
        return Preconditions.checkNotNull(instance.provideVibboSettings(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public VibboSettings get() {
        return proxyProvideVibboSettings(module, contextProvider.get());
    }
}
