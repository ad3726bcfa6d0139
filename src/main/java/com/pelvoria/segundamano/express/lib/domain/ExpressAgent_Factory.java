/*
 * Dagger Factory that builds ExpressAgent from two providers, which lets injection code reach the
 * package-private constructor. get pulls one value from each provider and hands them to
 * newInstance.
 */
package com.pelvoria.segundamano.express.lib.domain;

import com.pelvoria.segundamano.express.lib.domain.repository.ExpressRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExpressAgent_Factory implements Factory<ExpressAgent> {
  private final Provider<ExpressRepository> repositoryProvider;

  private final Provider<NewMessageEventEmitter> messageEmitterProvider;

  public ExpressAgent_Factory(
      Provider<ExpressRepository> repositoryProvider,
      Provider<NewMessageEventEmitter> messageEmitterProvider) {
    this.repositoryProvider = repositoryProvider;
    this.messageEmitterProvider = messageEmitterProvider;
  }

  @Override
  public ExpressAgent get() {
    // Every get call queries both providers again and builds a new ExpressAgent; no instance is
    // cached here.
    return newInstance(repositoryProvider.get(), messageEmitterProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get runs.
   */
  public static ExpressAgent_Factory create(
      Provider<ExpressRepository> repositoryProvider,
      Provider<NewMessageEventEmitter> messageEmitterProvider) {
    return new ExpressAgent_Factory(repositoryProvider, messageEmitterProvider);
  }

  /**
   * For callers that already hold both dependencies and need no providers.
   */
  public static ExpressAgent newInstance(
      ExpressRepository repository, NewMessageEventEmitter messageEmitter) {
    return new ExpressAgent(repository, messageEmitter);
  }
}
