/*
 * Abstract immutable highlight description whose instances come only from the create factories.
 */
package com.oblera.domain.messaging.model;

public abstract class HighlightModel {

    public abstract int getHighlightType();

    public abstract String getIntegrationName();

    public abstract int getStyle();

    public static HighlightModel create(final int highlightType, final String integrationName, final int style) {
        return new AutoValue_HighlightModel(highlightType, integrationName, style);
    }

    /**
     * Convenience form that passes a null integration name to the three-argument factory.
     */
    public static HighlightModel create(final int highlightType, final int style) {
        return HighlightModel.create(highlightType, null, style);
    }
}
