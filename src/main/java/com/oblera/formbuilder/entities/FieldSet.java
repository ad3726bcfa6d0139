/*
 * A field that groups other fields under one id; it passes an empty data item list to the base
 * class, so it has no selectable items of its own, and reports the SET type.
 */
package com.oblera.formbuilder.entities;

import java.util.ArrayList;
import java.util.List;

public class FieldSet extends Field {

    private final List<Field> fields;

    public FieldSet(String id, String display, String label, String hint, String value, List<Field> fields,
            Tooltip tooltip, boolean hidden, boolean disabled, boolean required) {
        super(id, display, label, hint, value, new ArrayList<DataItem>(), tooltip, hidden, disabled, required);
        this.fields = fields;
    }

    /**
     * Linear search returning the first direct child with the id, or null; nested sets are not
     * searched, and fieldId must not be null.
     */
    public Field getField(String fieldId) {
        for (Field field : fields) {
            if (fieldId.equals(field.getId())) {
                return field;
            }
        }

        return null;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public FieldType getType() {
        return FieldType.SET;
    }
}
