/*
 * Provides a UserApi to Dagger from the UserModuleConfig alone. Unlike the other API factories
 * here, it takes no OkHttpClient, RestBuilder or interceptor. get() resolves the config and hands
 * it to UserModule.provideUserApi through the static method, which rejects null.
 */
package com.renvivan.vibbo.user.auth;

import com.renvivan.vibbo.user.auth.client.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvideUserApiFactory implements Factory<UserApi> {
    private final UserModule module;
    private final Provider<UserModuleConfig> userModuleConfigProvider;

    public UserModule_ProvideUserApiFactory(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider) {
        this.module = module;
        this.userModuleConfigProvider = userModuleConfigProvider;
    }

    @Override // javax.inject.Provider
    public UserApi get() {
        // The config is requested and the module called again on each invocation. Nothing is kept
        // here between calls.
        return provideUserApi(this.module, this.userModuleConfigProvider.get());
    }

    public static UserModule_ProvideUserApiFactory create(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider) {
        return new UserModule_ProvideUserApiFactory(module, userModuleConfigProvider);
    }

    public static UserApi provideUserApi(UserModule instance, UserModuleConfig userModuleConfig) {
        // checkNotNull throws NullPointerException with this message when the module returns null.
        return (UserApi) Preconditions.checkNotNull(instance.provideUserApi(userModuleConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
