/*
 * Immutable value bundling an IntegrationAuthRepository, an IntegrationAuthMapper and an
 * AuthenticatedAgent, built only through its nested Builder because the constructor is private.
 * Builder setters reject null as each value arrives, and build() refuses to construct until all
 * three are set, so every instance holds three non-null fields. equals, hashCode and toString are
 * then derived from those fields in declaration order.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.base.session.AuthenticatedAgent;
import com.oblera.domain.messaging.model.IntegrationAuthMapper;
import com.oblera.domain.messaging.repositories.repository.IntegrationAuthRepository;

final class AutoValue_IntegrationAuthAgent extends IntegrationAuthAgent {

  private final IntegrationAuthRepository integrationAuthRepository;
  private final IntegrationAuthMapper integrationAuthMapper;
  private final AuthenticatedAgent authenticatedAgent;

  /**
   * No null checks here: the only caller is Builder.build(), which has already verified every
   * field.
   */
  private AutoValue_IntegrationAuthAgent(
      IntegrationAuthRepository integrationAuthRepository,
      IntegrationAuthMapper integrationAuthMapper,
      AuthenticatedAgent authenticatedAgent) {
    this.integrationAuthRepository = integrationAuthRepository;
    this.integrationAuthMapper = integrationAuthMapper;
    this.authenticatedAgent = authenticatedAgent;
  }

  @Override
  AuthenticatedAgent authenticatedAgent() {
    return authenticatedAgent;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IntegrationAuthAgent) {
      IntegrationAuthAgent that = (IntegrationAuthAgent) o;
      // Compares repository, then mapper, then agent, stopping at the first mismatch; an instance
      // of any IntegrationAuthAgent subclass can be equal.
      return (this.integrationAuthRepository.equals(that.integrationAuthRepository()))
           && (this.integrationAuthMapper.equals(that.integrationAuthMapper()))
           && (this.authenticatedAgent.equals(that.authenticatedAgent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each step multiplies by 1000003 and XORs in the next field hash, giving ((1000003 ^ r) *
    // 1000003 ^ m) * 1000003 ^ a; int overflow wraps as Java defines, so large hashes never throw.
    h *= 1000003;
    h ^= this.integrationAuthRepository.hashCode();
    h *= 1000003;
    h ^= this.integrationAuthMapper.hashCode();
    h *= 1000003;
    h ^= this.authenticatedAgent.hashCode();
    return h;
  }

  @Override
  IntegrationAuthMapper integrationAuthMapper() {
    return integrationAuthMapper;
  }

  @Override
  IntegrationAuthRepository integrationAuthRepository() {
    return integrationAuthRepository;
  }

  @Override
  public String toString() {
    return "IntegrationAuthAgent{"
        + "integrationAuthRepository=" + integrationAuthRepository + ", "
        + "integrationAuthMapper=" + integrationAuthMapper + ", "
        + "authenticatedAgent=" + authenticatedAgent
        + "}";
  }

  /**
   * Fields stay null until their setter runs; each setter returns this builder, so calls can be
   * chained in any order.
   */
  static final class Builder extends IntegrationAuthAgent.Builder {
    private IntegrationAuthRepository integrationAuthRepository;
    private IntegrationAuthMapper integrationAuthMapper;
    private AuthenticatedAgent authenticatedAgent;
    @Override
    public IntegrationAuthAgent.Builder integrationAuthRepository(IntegrationAuthRepository integrationAuthRepository) {
      if (integrationAuthRepository == null) {
        throw new NullPointerException("Null integrationAuthRepository");
      }
      this.integrationAuthRepository = integrationAuthRepository;
      return this;
    }
    @Override
    public IntegrationAuthAgent.Builder integrationAuthMapper(IntegrationAuthMapper integrationAuthMapper) {
      if (integrationAuthMapper == null) {
        throw new NullPointerException("Null integrationAuthMapper");
      }
      this.integrationAuthMapper = integrationAuthMapper;
      return this;
    }
    @Override
    public IntegrationAuthAgent.Builder authenticatedAgent(AuthenticatedAgent authenticatedAgent) {
      if (authenticatedAgent == null) {
        throw new NullPointerException("Null authenticatedAgent");
      }
      this.authenticatedAgent = authenticatedAgent;
      return this;
    }
    @Override
    public IntegrationAuthAgent build() {
      // Names of unset properties are appended with a leading space, so with the mapper and agent
      // unset the message reads "Missing required properties: integrationAuthMapper
      // authenticatedAgent".
      String missing = "";
      if (this.integrationAuthRepository == null) {
        missing += " integrationAuthRepository";
      }
      if (this.integrationAuthMapper == null) {
        missing += " integrationAuthMapper";
      }
      if (this.authenticatedAgent == null) {
        missing += " authenticatedAgent";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after build(), so calling it again yields a new, equal
      // instance.
      return new AutoValue_IntegrationAuthAgent(
          this.integrationAuthRepository,
          this.integrationAuthMapper,
          this.authenticatedAgent);
    }
  }

}
