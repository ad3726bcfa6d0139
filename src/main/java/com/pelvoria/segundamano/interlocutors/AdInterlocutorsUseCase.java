/*
 * Forwards interlocutor lookups unchanged to an InterlocutorsAgent.
 */
package com.pelvoria.segundamano.interlocutors;

import io.reactivex.Single;

import java.util.List;

public class AdInterlocutorsUseCase {
  private final InterlocutorsAgent agent;

  public AdInterlocutorsUseCase(InterlocutorsAgent repository) {
    // Rejects a null agent when the graph is built, instead of failing with NullPointerException
    // on the first lookup.
    if (repository == null) {
      throw new IllegalArgumentException("InterlocutorsRepository can't be null");
    }
    this.agent = repository;
  }

  public Single<List<InterlocutorsViewModel>> getInterlocutors(String userId, String adId) {
    return agent.getInterlocutors(userId, adId);
  }
}
