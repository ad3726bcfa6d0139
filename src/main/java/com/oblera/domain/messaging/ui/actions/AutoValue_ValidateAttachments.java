/*
 * Holds the ConfigurationAgent and ContentTypeProvider that ValidateAttachments reads through its
 * abstract getters. Construction refuses null for either one, and equals, hashCode and toString
 * are built from both fields.
 */
package com.oblera.domain.messaging.ui.actions;

import com.oblera.domain.messaging.ConfigurationAgent;
import com.oblera.domain.messaging.attachment.ContentTypeProvider;

final class AutoValue_ValidateAttachments extends ValidateAttachments {

  private final ConfigurationAgent configurationAgent;
  private final ContentTypeProvider contentTypeProvider;

  AutoValue_ValidateAttachments(
      ConfigurationAgent configurationAgent,
      ContentTypeProvider contentTypeProvider) {
    // configurationAgent is checked first, so with both arguments null the message names it rather
    // than contentTypeProvider.
    if (configurationAgent == null) {
      throw new NullPointerException("Null configurationAgent");
    }
    this.configurationAgent = configurationAgent;
    if (contentTypeProvider == null) {
      throw new NullPointerException("Null contentTypeProvider");
    }
    this.contentTypeProvider = contentTypeProvider;
  }

  @Override
  ConfigurationAgent getConfigurationAgent() {
    return configurationAgent;
  }

  @Override
  ContentTypeProvider getContentTypeProvider() {
    return contentTypeProvider;
  }

  @Override
  public String toString() {
    return "ValidateAttachments{"
        + "configurationAgent=" + configurationAgent + ", "
        + "contentTypeProvider=" + contentTypeProvider
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ValidateAttachments) {
      ValidateAttachments that = (ValidateAttachments) o;
      // Both fields must match the other object's getters, and the && stops at the first mismatch.
      return (this.configurationAgent.equals(that.getConfigurationAgent()))
           && (this.contentTypeProvider.equals(that.getContentTypeProvider()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.configurationAgent.hashCode();
    h *= 1000003;
    // Gives (1000003 ^ agentHash) * 1000003 ^ providerHash, so each field's position affects the
    // result and overflow wraps silently.
    h ^= this.contentTypeProvider.hashCode();
    return h;
  }

}
