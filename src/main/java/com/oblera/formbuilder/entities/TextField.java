/*
 * Field for free text that the user types. The value is kept as given, with no options to pick
 * from, and the constraints go to Field.
 */
package com.oblera.formbuilder.entities;

import com.oblera.formbuilder.entities.constraint.Constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives Field an empty data item list, because the value is typed rather than chosen.
 */
public class TextField extends Field {

    public TextField(String id, String display, String label, String hint, String value, List<Constraint> constraints,
            Tooltip tooltip, boolean hidden, boolean disabled, boolean required) {
        super(id, display, label, hint, value, new ArrayList<DataItem>(), constraints, tooltip, hidden, disabled, required);
    }

    @Override
    public FieldType getType() {
        return FieldType.TEXT;
    }
}
