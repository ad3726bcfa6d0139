/*
 * Supplies a TermsAndConditionsApi to Dagger by passing a RestBuilder from its provider to
 * UserModule.provideTermsAndConditionsApi. The instance get() and the static method share one
 * null-checked path.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.crossdomain.api.RestBuilder;
import com.renvivan.vibbo.user.termsandconditions.api.TermsAndConditionsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvideTermsAndConditionsApiFactory implements Factory<TermsAndConditionsApi> {
    private final UserModule module;
    private final Provider<RestBuilder> restBuilderProvider;

    public UserModule_ProvideTermsAndConditionsApiFactory(UserModule module, Provider<RestBuilder> restBuilderProvider) {
        this.module = module;
        this.restBuilderProvider = restBuilderProvider;
    }

    @Override // javax.inject.Provider
    public TermsAndConditionsApi get() {
        // The RestBuilder provider is asked again on each call, and the module method runs each
        // time. Any reuse of one TermsAndConditionsApi must come from outside this class.
        return provideTermsAndConditionsApi(this.module, this.restBuilderProvider.get());
    }

    public static UserModule_ProvideTermsAndConditionsApiFactory create(UserModule module, Provider<RestBuilder> restBuilderProvider) {
        return new UserModule_ProvideTermsAndConditionsApiFactory(module, restBuilderProvider);
    }

    public static TermsAndConditionsApi provideTermsAndConditionsApi(UserModule module, RestBuilder restBuilder) {
        // If the module returns null, checkNotNull throws NullPointerException with this message.
        return (TermsAndConditionsApi) Preconditions.checkNotNull(module.provideTermsAndConditionsApi(restBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
