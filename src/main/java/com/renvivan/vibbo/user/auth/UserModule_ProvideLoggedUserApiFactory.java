/*
 * Builds a LoggedUserApi for Dagger from the UserModuleConfig, an OkHttpClient, an
 * ActionUnderscoreTokenQueryInterceptor and a DeviceInterceptor. It differs from the consents and
 * private-user factories only in taking that token-query interceptor where they take an
 * ApiGatewayInterceptor. get() resolves all four providers and hands them to
 * UserModule.provideLoggedUserApi through the static method, which refuses a null result.
 */
package com.renvivan.vibbo.user.auth;

import com.renvivan.vibbo.user.auth.client.api.LoggedUserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideLoggedUserApiFactory implements Factory<LoggedUserApi> {
    private final Provider<ActionUnderscoreTokenQueryInterceptor> actionUnderscoreTokenQueryInterceptorProvider;
    private final Provider<DeviceInterceptor> deviceInterceptorProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final UserModule module;
    private final Provider<UserModuleConfig> userModuleConfigProvider;

    /**
     * Parameter order is module, config, client, token-query interceptor, device interceptor, and
     * create mirrors it. Both interceptor types are distinct, so a swapped argument fails to
     * compile.
     */
    public UserModule_ProvideLoggedUserApiFactory(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ActionUnderscoreTokenQueryInterceptor> actionUnderscoreTokenQueryInterceptorProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        this.module = module;
        this.userModuleConfigProvider = userModuleConfigProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.actionUnderscoreTokenQueryInterceptorProvider = actionUnderscoreTokenQueryInterceptorProvider;
        this.deviceInterceptorProvider = deviceInterceptorProvider;
    }

    @Override // javax.inject.Provider
    public LoggedUserApi get() {
        // Each call resolves the four providers in argument order and calls the module again. No
        // LoggedUserApi is kept here between calls.
        return provideLoggedUserApi(this.module, this.userModuleConfigProvider.get(), this.okHttpClientProvider.get(), this.actionUnderscoreTokenQueryInterceptorProvider.get(), this.deviceInterceptorProvider.get());
    }

    public static UserModule_ProvideLoggedUserApiFactory create(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ActionUnderscoreTokenQueryInterceptor> actionUnderscoreTokenQueryInterceptorProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        return new UserModule_ProvideLoggedUserApiFactory(module, userModuleConfigProvider, okHttpClientProvider, actionUnderscoreTokenQueryInterceptorProvider, deviceInterceptorProvider);
    }

    public static LoggedUserApi provideLoggedUserApi(UserModule instance, UserModuleConfig userModuleConfig, OkHttpClient okHttpClient, ActionUnderscoreTokenQueryInterceptor actionUnderscoreTokenQueryInterceptor, DeviceInterceptor deviceInterceptor) {
        // A null from the module makes checkNotNull throw NullPointerException carrying this
        // message.
        return (LoggedUserApi) Preconditions.checkNotNull(instance.provideLoggedUserApi(userModuleConfig, okHttpClient, actionUnderscoreTokenQueryInterceptor, deviceInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
