/*
 * Gives Dagger a VibboAuthSession made by UserModule.getVibboAuthSession from the injected
 * Context. get() resolves the Context and delegates to the static method, which rejects a null
 * session.
 */
package com.renvivan.vibbo.user.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_GetVibboAuthSessionFactory implements Factory<VibboAuthSession> {
    private final Provider<Context> contextProvider;
    private final UserModule module;

    public UserModule_GetVibboAuthSessionFactory(UserModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override // javax.inject.Provider
    public VibboAuthSession get() {
        // Nothing is cached: every call fetches the Context and calls the module again, so whether
        // one session is reused depends on the module and the Context binding.
        return getVibboAuthSession(this.module, this.contextProvider.get());
    }

    public static UserModule_GetVibboAuthSessionFactory create(UserModule module, Provider<Context> contextProvider) {
        return new UserModule_GetVibboAuthSessionFactory(module, contextProvider);
    }

    public static VibboAuthSession getVibboAuthSession(UserModule module, Context context) {
        // If the module returns null, checkNotNull throws NullPointerException with this message.
        return (VibboAuthSession) Preconditions.checkNotNull(module.getVibboAuthSession(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
