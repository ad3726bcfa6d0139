/*
 * Common contract for field conditions: evaluate given a field id, and expose the field tested and
 * its id.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

public interface Operation {
    boolean execute(String fieldID);
    Field getField();
    String getId();
}
