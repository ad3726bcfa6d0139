/*
 * Builds a ConsentsApi for Dagger from four injected inputs: the UserModuleConfig, an
 * OkHttpClient, an ApiGatewayInterceptor and a DeviceInterceptor. get() resolves each provider and
 * forwards the values to UserModule.provideConsentsApi through the static method. That method
 * rejects a null result. The factory keeps no state beyond the module and the four providers, so
 * every get() repeats the whole chain.
 */
package com.renvivan.vibbo.user.auth;

import com.renvivan.vibbo.user.consents.api.ConsentsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideConsentsApiFactory implements Factory<ConsentsApi> {
    private final Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider;
    private final Provider<DeviceInterceptor> deviceInterceptorProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final UserModule module;
    private final Provider<UserModuleConfig> userModuleConfigProvider;

    /**
     * The constructor, create and the static method all take config, client, gateway interceptor,
     * then device interceptor. Keep that order aligned when adding a dependency.
     */
    public UserModule_ProvideConsentsApiFactory(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        this.module = module;
        this.userModuleConfigProvider = userModuleConfigProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.apiGatewayInterceptorProvider = apiGatewayInterceptorProvider;
        this.deviceInterceptorProvider = deviceInterceptorProvider;
    }

    public static UserModule_ProvideConsentsApiFactory create(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        return new UserModule_ProvideConsentsApiFactory(module, userModuleConfigProvider, okHttpClientProvider, apiGatewayInterceptorProvider, deviceInterceptorProvider);
    }

    @Override // javax.inject.Provider
    public ConsentsApi get() {
        // The providers are resolved left to right: config, client, gateway interceptor, device
        // interceptor. A provider that throws stops the call before the module is reached.
        return provideConsentsApi(this.module, this.userModuleConfigProvider.get(), this.okHttpClientProvider.get(), this.apiGatewayInterceptorProvider.get(), this.deviceInterceptorProvider.get());
    }

    public static ConsentsApi provideConsentsApi(UserModule instance, UserModuleConfig userModuleConfig, OkHttpClient okHttpClient, ApiGatewayInterceptor apiGatewayInterceptor, DeviceInterceptor deviceInterceptor) {
        // checkNotNull throws NullPointerException with this message if the module returns null.
        // Otherwise it passes the ConsentsApi through as is.
        return (ConsentsApi) Preconditions.checkNotNull(instance.provideConsentsApi(userModuleConfig, okHttpClient, apiGatewayInterceptor, deviceInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
