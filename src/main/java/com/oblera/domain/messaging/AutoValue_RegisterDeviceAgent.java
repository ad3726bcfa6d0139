/*
 * Immutable value holding the register and unregister repositories plus an AuthenticatedAgent. The
 * constructor null-checks each argument before assigning it, so every later method can dereference
 * all three fields, and equals, hashCode and toString use them in declaration order.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.base.session.AuthenticatedAgent;
import com.oblera.domain.messaging.repositories.repository.RegisterDeviceRepository;
import com.oblera.domain.messaging.repositories.repository.UnregisterDeviceRepository;

final class AutoValue_RegisterDeviceAgent extends RegisterDeviceAgent {

  private final RegisterDeviceRepository registerDeviceRepository;
  private final UnregisterDeviceRepository unregisterDeviceRepository;
  private final AuthenticatedAgent authenticatedAgent;

  AutoValue_RegisterDeviceAgent(
      RegisterDeviceRepository registerDeviceRepository,
      UnregisterDeviceRepository unregisterDeviceRepository,
      AuthenticatedAgent authenticatedAgent) {
    // Checks run in parameter order, so a NullPointerException names the first null argument and
    // leaves the object unconstructed.
    if (registerDeviceRepository == null) {
      throw new NullPointerException("Null registerDeviceRepository");
    }
    this.registerDeviceRepository = registerDeviceRepository;
    if (unregisterDeviceRepository == null) {
      throw new NullPointerException("Null unregisterDeviceRepository");
    }
    this.unregisterDeviceRepository = unregisterDeviceRepository;
    if (authenticatedAgent == null) {
      throw new NullPointerException("Null authenticatedAgent");
    }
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
    if (o instanceof RegisterDeviceAgent) {
      RegisterDeviceAgent that = (RegisterDeviceAgent) o;
      // The && chain stops at the first unequal field; any RegisterDeviceAgent with matching
      // accessors counts as equal.
      return (this.registerDeviceRepository.equals(that.registerDeviceRepository()))
           && (this.unregisterDeviceRepository.equals(that.unregisterDeviceRepository()))
           && (this.authenticatedAgent.equals(that.authenticatedAgent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Computes ((1000003 ^ register) * 1000003 ^ unregister) * 1000003 ^ agent with wrapping int
    // arithmetic, consistent with equals since both use the same three fields.
    h *= 1000003;
    h ^= this.registerDeviceRepository.hashCode();
    h *= 1000003;
    h ^= this.unregisterDeviceRepository.hashCode();
    h *= 1000003;
    h ^= this.authenticatedAgent.hashCode();
    return h;
  }

  @Override
  RegisterDeviceRepository registerDeviceRepository() {
    return registerDeviceRepository;
  }

  @Override
  public String toString() {
    // Prints each field through its own toString, so the output depends on those classes.
    return "RegisterDeviceAgent{"
        + "registerDeviceRepository=" + registerDeviceRepository + ", "
        + "unregisterDeviceRepository=" + unregisterDeviceRepository + ", "
        + "authenticatedAgent=" + authenticatedAgent
        + "}";
  }

  /**
   * Placed after toString, but member order has no effect; this still overrides the abstract
   * accessor.
   */
  @Override
  UnregisterDeviceRepository unregisterDeviceRepository() {
    return unregisterDeviceRepository;
  }

}
