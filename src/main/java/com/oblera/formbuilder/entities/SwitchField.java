package com.oblera.formbuilder.entities;

import java.util.ArrayList;

public class SwitchField extends Field {
    public SwitchField(String id, String key, String label, String help, String value, boolean readOnly, boolean hidden) {
        // The fifth Field argument is always empty and the list always new and empty.
        super(id, key, label, help, "", value, new ArrayList<>(), readOnly, hidden);
    }
}
