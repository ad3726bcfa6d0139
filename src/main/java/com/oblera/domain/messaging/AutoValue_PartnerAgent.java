/*
 * Immutable value pairing a PartnerRepository with an ExecutionContext, rejecting either as null
 * on construction and deriving equals, hashCode and toString from both.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.base.ExecutionContext;
import com.oblera.domain.messaging.repositories.repository.PartnerRepository;

final class AutoValue_PartnerAgent extends PartnerAgent {

  private final PartnerRepository partnerRepository;
  private final ExecutionContext executionContext;

  AutoValue_PartnerAgent(
      PartnerRepository partnerRepository,
      ExecutionContext executionContext) {
    // Repository is checked first, so if both arguments are null the exception names
    // partnerRepository.
    if (partnerRepository == null) {
      throw new NullPointerException("Null partnerRepository");
    }
    this.partnerRepository = partnerRepository;
    if (executionContext == null) {
      throw new NullPointerException("Null executionContext");
    }
    this.executionContext = executionContext;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PartnerAgent) {
      PartnerAgent that = (PartnerAgent) o;
      // Equal only when both fields match, against any PartnerAgent; the context comparison is
      // skipped once the repositories differ.
      return (this.partnerRepository.equals(that.partnerRepository()))
           && (this.executionContext.equals(that.executionContext()));
    }
    return false;
  }

  @Override
  ExecutionContext executionContext() {
    return executionContext;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Yields (1000003 ^ repositoryHash) * 1000003 ^ contextHash, so swapping the two hashes
    // generally changes the result.
    h *= 1000003;
    h ^= this.partnerRepository.hashCode();
    h *= 1000003;
    h ^= this.executionContext.hashCode();
    return h;
  }

  @Override
  PartnerRepository partnerRepository() {
    return partnerRepository;
  }

  @Override
  public String toString() {
    return "PartnerAgent{"
        + "partnerRepository=" + partnerRepository + ", "
        + "executionContext=" + executionContext
        + "}";
  }

}
