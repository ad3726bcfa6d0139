/*
 * Supplies a PrivateUserApiRest to Dagger from the UserModuleConfig, an OkHttpClient, an
 * ApiGatewayInterceptor and a DeviceInterceptor. It uses the same inputs as the ConsentsApi
 * factory. get() resolves each provider and passes the values to
 * UserModule.providePrivateUserRepositoryApiRest through the static method. The type it returns is
 * the input that the PrivateUserAgentFactory factory asks for.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvidePrivateUserRepositoryApiRestFactory implements Factory<PrivateUserApiRest> {
    private final Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider;
    private final Provider<DeviceInterceptor> deviceInterceptorProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final UserModule module;
    private final Provider<UserModuleConfig> userModuleConfigProvider;

    /**
     * Arguments run module, config, client, gateway interceptor, device interceptor. create and
     * the static method use the same sequence.
     */
    public UserModule_ProvidePrivateUserRepositoryApiRestFactory(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        this.module = module;
        this.userModuleConfigProvider = userModuleConfigProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.apiGatewayInterceptorProvider = apiGatewayInterceptorProvider;
        this.deviceInterceptorProvider = deviceInterceptorProvider;
    }

    @Override // javax.inject.Provider
    public PrivateUserApiRest get() {
        // Providers are queried left to right on every call, and nothing is stored. Repeated get()
        // calls therefore re-run the module method.
        return providePrivateUserRepositoryApiRest(this.module, this.userModuleConfigProvider.get(), this.okHttpClientProvider.get(), this.apiGatewayInterceptorProvider.get(), this.deviceInterceptorProvider.get());
    }

    public static UserModule_ProvidePrivateUserRepositoryApiRestFactory create(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        return new UserModule_ProvidePrivateUserRepositoryApiRestFactory(module, userModuleConfigProvider, okHttpClientProvider, apiGatewayInterceptorProvider, deviceInterceptorProvider);
    }

    public static PrivateUserApiRest providePrivateUserRepositoryApiRest(UserModule instance, UserModuleConfig userModuleConfig, OkHttpClient okHttpClient, ApiGatewayInterceptor apiGatewayInterceptor, DeviceInterceptor deviceInterceptor) {
        // checkNotNull throws NullPointerException with this message when the module yields null,
        // so injection sites never see a null PrivateUserApiRest.
        return (PrivateUserApiRest) Preconditions.checkNotNull(instance.providePrivateUserRepositoryApiRest(userModuleConfig, okHttpClient, apiGatewayInterceptor, deviceInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
