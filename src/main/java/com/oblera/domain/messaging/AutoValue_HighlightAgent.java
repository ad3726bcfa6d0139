/*
 * Immutable value holding one HighlightRepository, with equals, hashCode and toString derived from
 * that single field. The constructor rejects null, so those methods dereference the field without
 * further checks.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.repositories.repository.HighlightRepository;

final class AutoValue_HighlightAgent extends HighlightAgent {

  private final HighlightRepository highlightRepository;

  AutoValue_HighlightAgent(
      HighlightRepository highlightRepository) {
    if (highlightRepository == null) {
      throw new NullPointerException("Null highlightRepository");
    }
    this.highlightRepository = highlightRepository;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any HighlightAgent, not just this class, reading the other side through its
    // accessor.
    if (o instanceof HighlightAgent) {
      HighlightAgent that = (HighlightAgent) o;
      return this.highlightRepository.equals(that.highlightRepository());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Multiplying 1 by 1000003 before the XOR keeps the same shape as the multi-field value
    // classes below.
    h *= 1000003;
    h ^= this.highlightRepository.hashCode();
    return h;
  }

  @Override
  HighlightRepository highlightRepository() {
    return highlightRepository;
  }

  @Override
  public String toString() {
    return "HighlightAgent{"
        + "highlightRepository=" + highlightRepository
        + "}";
  }

}
