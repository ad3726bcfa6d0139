/*
 * Immutable pair of a non-null integration name and an int icon, compared and hashed by both
 * values.
 */
package com.oblera.domain.messaging.ui.model;

final class AutoValue_IntegrationIcon extends IntegrationIcon {

  private final String integrationName;
  private final int integrationIcon;

  AutoValue_IntegrationIcon(
      String integrationName,
      int integrationIcon) {
    if (integrationName == null) {
      throw new NullPointerException("Null integrationName");
    }
    this.integrationName = integrationName;
    // A primitive int cannot be null, so only the name is checked.
    this.integrationIcon = integrationIcon;
  }

  @Override
  public String getIntegrationName() {
    return integrationName;
  }

  @Override
  public int getIntegrationIcon() {
    return integrationIcon;
  }

  @Override
  public String toString() {
    return "IntegrationIcon{"
        + "integrationName=" + integrationName + ", "
        + "integrationIcon=" + integrationIcon
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IntegrationIcon) {
      IntegrationIcon that = (IntegrationIcon) o;
      // The name is compared with equals and the icon with ==.
      return ((this.integrationName.equals(that.getIntegrationName())))
           && ((this.integrationIcon == that.getIntegrationIcon()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Works out to ((1000003 ^ nameHash) * 1000003) ^ icon, with overflow wrapping; the icon is
    // XORed in directly, without hashing it first.
    int h = 1;
    h *= 1000003;
    h ^= integrationName.hashCode();
    h *= 1000003;
    h ^= integrationIcon;
    return h;
  }

}
