/*
 * Produces an AccountsApi for Dagger by passing a RestBuilder from its provider to
 * UserModule.provideAccountsApi. Both the instance get() and the static provideAccountsApi end in
 * the same null-checked module call.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.crossdomain.api.RestBuilder;
import com.renvivan.vibbo.user.auth.client.newapi.AccountsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvideAccountsApiFactory implements Factory<AccountsApi> {
    private final UserModule module;
    private final Provider<RestBuilder> restBuilderProvider;

    public UserModule_ProvideAccountsApiFactory(UserModule module, Provider<RestBuilder> restBuilderProvider) {
        this.module = module;
        this.restBuilderProvider = restBuilderProvider;
    }

    @Override // javax.inject.Provider
    public AccountsApi get() {
        // The RestBuilder is requested again on each call, and the module is invoked each time, so
        // repeated get() calls may yield distinct AccountsApi objects.
        return provideAccountsApi(this.module, this.restBuilderProvider.get());
    }

    public static UserModule_ProvideAccountsApiFactory create(UserModule module, Provider<RestBuilder> restBuilderProvider) {
        return new UserModule_ProvideAccountsApiFactory(module, restBuilderProvider);
    }

    public static AccountsApi provideAccountsApi(UserModule module, RestBuilder restBuilder) {
        // A null AccountsApi from the module triggers NullPointerException with this message, not
        // a null injection.
        return (AccountsApi) Preconditions.checkNotNull(module.provideAccountsApi(restBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
