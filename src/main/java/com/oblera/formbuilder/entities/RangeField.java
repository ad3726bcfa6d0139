/*
 * Passes its data items and its "from,to" string value to Field unchanged. Only the RANGE type
 * tells it apart from a picker, and nothing here splits or checks the two halves.
 */
package com.oblera.formbuilder.entities;

import com.oblera.formbuilder.entities.constraint.Constraint;

import java.util.List;

/**
 * Field whose value is "from,to": two values taken from its data items.
 */
public class RangeField extends Field {

    public RangeField(String id, String display, String label, String hint, String value, List<DataItem> dataItems,
            List<Constraint> constraints, Tooltip tooltip, boolean hidden, boolean disabled, boolean required) {
        super(id, display, label, hint, value, dataItems, constraints, tooltip, hidden, disabled, required);
    }

    @Override
    public FieldType getType() {
        return FieldType.RANGE;
    }
}
