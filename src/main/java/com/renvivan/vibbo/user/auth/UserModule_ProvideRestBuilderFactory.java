/*
 * Produces the RestBuilder that the AccountsApi, TermsAndConditionsApi and PrivateUserAgentFactory
 * factories take as input. It is built from the UserModuleConfig, an OkHttpClient and a
 * DeviceInterceptor. get() resolves those three providers and delegates to
 * UserModule.provideRestBuilder through the static method, which refuses a null RestBuilder.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.crossdomain.api.RestBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserModule_ProvideRestBuilderFactory implements Factory<RestBuilder> {
    private final Provider<DeviceInterceptor> deviceInterceptorProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final UserModule module;
    private final Provider<UserModuleConfig> userModuleConfigProvider;

    /**
     * Parameter order is module, config, client, device interceptor, matching create and
     * provideRestBuilder.
     */
    public UserModule_ProvideRestBuilderFactory(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        this.module = module;
        this.userModuleConfigProvider = userModuleConfigProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.deviceInterceptorProvider = deviceInterceptorProvider;
    }

    @Override // javax.inject.Provider
    public RestBuilder get() {
        // Nothing is cached, so each get() fetches all three inputs and calls the module again.
        // Whether consumers share one RestBuilder depends on how this factory is wrapped where it
        // is used.
        return provideRestBuilder(this.module, this.userModuleConfigProvider.get(), this.okHttpClientProvider.get(), this.deviceInterceptorProvider.get());
    }

    public static UserModule_ProvideRestBuilderFactory create(UserModule module, Provider<UserModuleConfig> userModuleConfigProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<DeviceInterceptor> deviceInterceptorProvider) {
        return new UserModule_ProvideRestBuilderFactory(module, userModuleConfigProvider, okHttpClientProvider, deviceInterceptorProvider);
    }

    public static RestBuilder provideRestBuilder(UserModule instance, UserModuleConfig userModuleConfig, OkHttpClient okHttpClient, DeviceInterceptor deviceInterceptor) {
        // checkNotNull throws NullPointerException with this message if the module returns null.
        return (RestBuilder) Preconditions.checkNotNull(instance.provideRestBuilder(userModuleConfig, okHttpClient, deviceInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
