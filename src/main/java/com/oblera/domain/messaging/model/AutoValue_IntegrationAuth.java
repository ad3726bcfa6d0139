/*
 * Immutable value wrapping a single flowUrl string that must not be null. Equality and hashing
 * depend on that string alone.
 */
package com.oblera.domain.messaging.model;

final class AutoValue_IntegrationAuth extends IntegrationAuth {

  private final String flowUrl;

  AutoValue_IntegrationAuth(
      String flowUrl) {
    // Rejecting null here is what lets equals and hashCode call flowUrl methods without null
    // checks.
    if (flowUrl == null) {
      throw new NullPointerException("Null flowUrl");
    }
    this.flowUrl = flowUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IntegrationAuth) {
      IntegrationAuth that = (IntegrationAuth) o;
      return (this.flowUrl.equals(that.getFlowUrl()));
    }
    return false;
  }

  @Override
  public String getFlowUrl() {
    return flowUrl;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Yields 1000003 XOR the URL's hash code, so instances with equal URLs hash alike.
    h$ ^= this.flowUrl.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "IntegrationAuth{"
        + "flowUrl=" + flowUrl
        + "}";
  }

}
