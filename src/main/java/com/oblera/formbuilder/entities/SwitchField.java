package com.oblera.formbuilder.entities;

import java.util.ArrayList;

public class SwitchField extends Field {
    public SwitchField(String id, String key, String label, String help, String value, boolean readOnly, boolean hidden) {
        // The list is always new and empty, with no tooltip; a switch is never required.
        super(id, key, label, help, value, new ArrayList<>(), null, hidden, readOnly, false);
    }

    @Override
    public FieldType getType() {
        return FieldType.PICKER;
    }
}
