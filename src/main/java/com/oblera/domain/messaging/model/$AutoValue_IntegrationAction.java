/*
 * Abstract value implementation of IntegrationAction that holds a label, an hRef and an
 * integrationName. Label and hRef may be null, but integrationName may not. Equality, hashing and
 * toString are all derived from these three fields. The nested Builder collects the fields one at
 * a time, and build() creates the concrete AutoValue_IntegrationAction subclass.
 */
package com.oblera.domain.messaging.model;

abstract class $AutoValue_IntegrationAction extends IntegrationAction {

  private final String label;

  private final String hRef;

  private final String integrationName;

  $AutoValue_IntegrationAction(
      String label,
      String hRef,
      String integrationName) {
    this.label = label;
    this.hRef = hRef;
    // Only integrationName is checked here, so a null value fails at construction time rather than
    // later inside equals or hashCode.
    if (integrationName == null) {
      throw new NullPointerException("Null integrationName");
    }
    this.integrationName = integrationName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IntegrationAction) {
      IntegrationAction that = (IntegrationAction) o;
      // Compares against any IntegrationAction through its accessors, not only this class. Two
      // null labels or two null hRefs count as equal.
      return ((this.label == null) ? (that.label() == null) : this.label.equals(that.label()))
           && ((this.hRef == null) ? (that.hRef() == null) : this.hRef.equals(that.hRef()))
           && (this.integrationName.equals(that.integrationName()));
    }
    return false;
  }

  @Override
  public String hRef() {
    return hRef;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field in turn, with a null field contributing 0. It
    // uses exactly the fields equals compares, so equal objects hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (label == null) ? 0 : this.label.hashCode();
    h$ *= 1000003;
    h$ ^= (hRef == null) ? 0 : this.hRef.hashCode();
    h$ *= 1000003;
    h$ ^= this.integrationName.hashCode();
    return h$;
  }

  @Override
  public String integrationName() {
    return integrationName;
  }

  @Override
  public String label() {
    return label;
  }

  @Override
  public String toString() {
    return "IntegrationAction{"
        + "label=" + label + ", "
        + "hRef=" + hRef + ", "
        + "integrationName=" + integrationName
        + "}";
  }


  @Override
  public Builder toBuilder() {
      // Seeds a new Builder with this instance's three values, so callers can change one field and
      // rebuild.
      return new Builder(this);
  }

  static final class Builder extends IntegrationAction.Builder {
    private String label;
    private String hRef;
    private String integrationName;
    Builder() {
    }

    private Builder(IntegrationAction source) {
        this.label = source.label();
        this.hRef = source.hRef();
        this.integrationName = source.integrationName();
    }

    @Override
    public IntegrationAction build() {
      // Missing property names are appended to this string. Only integrationName is required, so
      // the message is at most "Missing required properties: integrationName".
      String missing = "";
      if (this.integrationName == null) {
        missing += " integrationName";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_IntegrationAction(
          this.label,
          this.hRef,
          this.integrationName);
    }

    @Override
    public Builder hRef(String hRef) {
      this.hRef = hRef;
      return this;
    }

    @Override
    public Builder integrationName(String integrationName) {
      // Rejects null at the setter, so a builder never holds a null integrationName once this
      // setter has been called.
      if (integrationName == null) {
        throw new NullPointerException("Null integrationName");
      }
      this.integrationName = integrationName;
      return this;
    }

    @Override
    public Builder label(String label) {
      this.label = label;
      return this;
    }
  }

}
