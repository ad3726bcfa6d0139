/*
 * Gives Dagger a TermsAndConditionsCache created by UserModule.provideTermsAndConditionsCache from
 * the injected Android Context. get() resolves the Context and delegates to the static method,
 * which refuses a null cache.
 */
package com.renvivan.vibbo.user.auth;

import android.content.Context;

import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvideTermsAndConditionsCacheFactory implements Factory<TermsAndConditionsCache> {
    private final Provider<Context> contextProvider;
    private final UserModule module;

    public UserModule_ProvideTermsAndConditionsCacheFactory(UserModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override // javax.inject.Provider
    public TermsAndConditionsCache get() {
        // The Context is fetched and the module called on every get(). This class keeps no cache
        // instance of its own between calls.
        return provideTermsAndConditionsCache(this.module, this.contextProvider.get());
    }

    public static UserModule_ProvideTermsAndConditionsCacheFactory create(UserModule module, Provider<Context> contextProvider) {
        return new UserModule_ProvideTermsAndConditionsCacheFactory(module, contextProvider);
    }

    public static TermsAndConditionsCache provideTermsAndConditionsCache(UserModule module, Context context) {
        // A null cache from the module becomes NullPointerException with this message.
        return (TermsAndConditionsCache) Preconditions.checkNotNull(module.provideTermsAndConditionsCache(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
