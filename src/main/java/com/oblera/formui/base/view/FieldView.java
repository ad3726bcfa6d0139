package com.oblera.formui.base.view;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.presenters.FieldActions;

/**
 * Interface implemented to bind the field to the UI component.
 */
public interface FieldView {
    /**
     * Runs on every bind, and a recycled view can be bound again with another field.
     */
    void bindField(Field field, FieldActions fieldActions);
}
