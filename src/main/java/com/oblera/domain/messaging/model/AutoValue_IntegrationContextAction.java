/*
 * Immutable value pairing a label with an hRef, both required. The hRef is stored in a field named
 * HRef and exposed through getHRef. Equality, hashing and toString use both values.
 */
package com.oblera.domain.messaging.model;

final class AutoValue_IntegrationContextAction extends IntegrationContextAction {

    private final String label;

    private final String HRef;

    AutoValue_IntegrationContextAction(
            String label,
            String hRef) {
        // Both arguments are checked before assignment, so a null in either one fails construction
        // with a NullPointerException naming that property.
        if (label == null) {
            throw new NullPointerException("Null label");
        }
        this.label = label;
        if (hRef == null) {
            throw new NullPointerException("Null HRef");
        }
        this.HRef = hRef;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IntegrationContextAction) {
            IntegrationContextAction that = (IntegrationContextAction) o;
            // No null handling is needed because the constructor guarantees both fields. The other
            // object is compared through its getters.
            return (this.label.equals(that.getLabel()))
                    && (this.HRef.equals(that.getHRef()));
        }
        return false;
    }

    @Override
    public String getHRef() {
        return HRef;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int hashCode() {
        // Folds in the label and then the hRef, multiplying by 1000003 before each XOR, so
        // swapping the two strings changes the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.label.hashCode();
        h$ *= 1000003;
        h$ ^= this.HRef.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "IntegrationContextAction{"
                + "label=" + label + ", "
                + "HRef=" + HRef
                + "}";
    }

}
