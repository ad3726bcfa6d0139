/*
 * Immutable value holding a highlight type, an optional integration name and a style. Equality,
 * hashing and toString are built from all three fields.
 */
package com.oblera.domain.messaging.model;

final class AutoValue_HighlightModel extends HighlightModel {

  private final int highlightType;

  private final String integrationName;

  private final int style;

  AutoValue_HighlightModel(
      int highlightType,
      String integrationName,
      int style) {
    this.highlightType = highlightType;
    // No null check is made, so integrationName may be null; equals and hashCode handle that case.
    this.integrationName = integrationName;
    this.style = style;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof HighlightModel) {
      HighlightModel that = (HighlightModel) o;
      // The int fields compare with ==. Two null integration names are treated as equal.
      return (this.highlightType == that.getHighlightType())
           && ((this.integrationName == null) ? (that.getIntegrationName() == null) : this.integrationName.equals(that.getIntegrationName()))
           && (this.style == that.getStyle());
    }
    return false;
  }

  @Override
  public int getHighlightType() {
    return highlightType;
  }

  @Override
  public String getIntegrationName() {
    return integrationName;
  }

  @Override
  public int getStyle() {
    return style;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The int fields are XORed in directly, while a null integrationName adds 0. Int overflow from
    // the 1000003 multiplications simply wraps around.
    h$ ^= this.highlightType;
    h$ *= 1000003;
    h$ ^= (integrationName == null) ? 0 : this.integrationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.style;
    return h$;
  }

  @Override
  public String toString() {
    return "HighlightModel{"
        + "highlightType=" + highlightType + ", "
        + "integrationName=" + integrationName + ", "
        + "style=" + style
        + "}";
  }

}
