/*
 * Immutable holder for one non-null ConversationRequest; equality, hash and text form depend on
 * that request alone.
 */
package com.oblera.domain.messaging.ui.model;

import com.oblera.domain.messaging.repositories.source.ConversationRequest;

final class AutoValue_ConversationFooterModel extends ConversationFooterModel {

  private final ConversationRequest request;

  AutoValue_ConversationFooterModel(
      ConversationRequest request) {
    if (request == null) {
      throw new NullPointerException("Null request");
    }
    this.request = request;
  }

  @Override
  public ConversationRequest request() {
    return request;
  }

  @Override
  public String toString() {
    return "ConversationFooterModel{"
        + "request=" + request
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConversationFooterModel) {
      ConversationFooterModel that = (ConversationFooterModel) o;
      // Equal to any ConversationFooterModel whose request is equal, whatever its concrete class.
      return (this.request.equals(that.request()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is (1 * 1000003) ^ request.hashCode(), so it differs from the request's own hash
    // by a fixed XOR.
    int h = 1;
    h *= 1000003;
    h ^= request.hashCode();
    return h;
  }

}
