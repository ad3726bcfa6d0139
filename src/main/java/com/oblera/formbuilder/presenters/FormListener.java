/*
 * Callback that receives the form's fields, keyed by string, when the form is submitted.
 */
package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.entities.Field;

import java.util.Map;

public interface FormListener {
    void onFormSubmit(Map<String, Field> fieldMap);
}
