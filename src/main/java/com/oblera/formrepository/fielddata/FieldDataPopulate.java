/*
 * Lets a repository receive field data obtained from another repository and keep it.
 */
package com.oblera.formrepository.fielddata;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldData;

import java.util.List;

public interface FieldDataPopulate {

    void populate(Field field, List<Field> dependentFields, FieldData data);
}
