/*
 * Gives Dagger a User made by UserModule.provideUser from the injected Context. get() resolves the
 * Context and delegates to the static method, which refuses a null User.
 */
package com.renvivan.vibbo.user.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvideUserFactory implements Factory<User> {
    private final Provider<Context> contextProvider;
    private final UserModule module;

    public UserModule_ProvideUserFactory(UserModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override // javax.inject.Provider
    public User get() {
        // Each call fetches the Context and calls the module again. No User is held here between
        // calls.
        return provideUser(this.module, this.contextProvider.get());
    }

    public static UserModule_ProvideUserFactory create(UserModule module, Provider<Context> contextProvider) {
        return new UserModule_ProvideUserFactory(module, contextProvider);
    }

    public static User provideUser(UserModule module, Context context) {
        // A null User from the module makes checkNotNull throw NullPointerException with this
        // message.
        return (User) Preconditions.checkNotNull(module.provideUser(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
