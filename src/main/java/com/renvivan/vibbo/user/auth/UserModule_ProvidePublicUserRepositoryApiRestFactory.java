/*
 * Provides a PublicUserApiRest to Dagger from the UserModuleConfig, an OkHttpClient and a
 * DeviceInterceptor. Unlike the private-user factory, it takes no ApiGatewayInterceptor. get()
 * resolves the three providers and forwards them to UserModule.providePublicUserRepositoryApiRest
 * through the static method, which rejects null.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.domain.publicuser.repositories.sources.networkAPI.PublicUserApiRest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvidePublicUserRepositoryApiRestFactory implements Factory<PublicUserApiRest> {
    private final Provider<DeviceInterceptor> deviceInterceptorProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final UserModule module;
    private final Provider<UserModuleConfig> userModuleConfigProvider;

    /**
     * The constructor takes module, config, client, then device interceptor, the same order as
     * create and the static method.
     */
    public UserModule_ProvidePublicUserRepositoryApiRestFactory(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        this.module = module;
        this.userModuleConfigProvider = userModuleConfigProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.deviceInterceptorProvider = deviceInterceptorProvider;
    }

    @Override // javax.inject.Provider
    public PublicUserApiRest get() {
        // Config, client and device interceptor are fetched in that order on every call. The
        // module is invoked anew each time.
        return providePublicUserRepositoryApiRest(this.module, this.userModuleConfigProvider.get(), this.okHttpClientProvider.get(), this.deviceInterceptorProvider.get());
    }

    public static UserModule_ProvidePublicUserRepositoryApiRestFactory create(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        return new UserModule_ProvidePublicUserRepositoryApiRestFactory(module, userModuleConfigProvider, okHttpClientProvider, deviceInterceptorProvider);
    }

    public static PublicUserApiRest providePublicUserRepositoryApiRest(UserModule instance, UserModuleConfig userModuleConfig, OkHttpClient okHttpClient, DeviceInterceptor deviceInterceptor) {
        // A null result from the module causes checkNotNull to throw NullPointerException with
        // this message.
        return (PublicUserApiRest) Preconditions.checkNotNull(instance.providePublicUserRepositoryApiRest(userModuleConfig, okHttpClient, deviceInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
