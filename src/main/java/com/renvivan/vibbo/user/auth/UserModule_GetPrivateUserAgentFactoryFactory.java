/*
 * Supplies a PrivateUserAgentFactory to Dagger. On each get() it asks the RestBuilder and
 * PrivateUserApiRest providers for values and passes them to
 * UserModule.getPrivateUserAgentFactory. The static create and getPrivateUserAgentFactory methods
 * let a caller build the factory, or run the module call directly, without an instance. A null
 * result from the module becomes a NullPointerException and never reaches an injection site.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_GetPrivateUserAgentFactoryFactory implements Factory<PrivateUserAgentFactory> {
    private final UserModule module;
    private final Provider<PrivateUserApiRest> privateUserApiRestProvider;
    private final Provider<RestBuilder> restBuilderProvider;

    /**
     * Parameters come in RestBuilder, PrivateUserApiRest order, the same as create and the static
     * method, though the fields are declared the other way round.
     */
    public UserModule_GetPrivateUserAgentFactoryFactory(UserModule module, Provider<RestBuilder> restBuilderProvider, Provider<PrivateUserApiRest> privateUserApiRestProvider) {
        this.module = module;
        this.restBuilderProvider = restBuilderProvider;
        this.privateUserApiRestProvider = privateUserApiRestProvider;
    }

    @Override // javax.inject.Provider
    public PrivateUserAgentFactory get() {
        // Arguments are evaluated left to right, so the RestBuilder provider is asked first.
        // Nothing is cached here, so every call reaches the module again.
        return getPrivateUserAgentFactory(this.module, this.restBuilderProvider.get(), this.privateUserApiRestProvider.get());
    }

    public static UserModule_GetPrivateUserAgentFactoryFactory create(UserModule module, Provider<RestBuilder> restBuilderProvider, Provider<PrivateUserApiRest> privateUserApiRestProvider) {
        return new UserModule_GetPrivateUserAgentFactoryFactory(module, restBuilderProvider, privateUserApiRestProvider);
    }

    public static PrivateUserAgentFactory getPrivateUserAgentFactory(UserModule module, RestBuilder restBuilder, PrivateUserApiRest privateUserApiRest) {
        // checkNotNull returns the module's value unchanged, or throws NullPointerException with
        // this message when it is null.
        return (PrivateUserAgentFactory) Preconditions.checkNotNull(module.getPrivateUserAgentFactory(restBuilder, privateUserApiRest), "Cannot return null from a non-@Nullable @Provides method");
    }
}
