/*
 * Asynchronous store of a form's field values as a string map, with save, load and clear;
 * DoSaveFormStatus wraps save and clear.
 */
package com.oblera.formbuilder.repository;

import com.oblera.formbuilder.entities.Form;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

public interface FieldsValueRepository {

    Single<Boolean> setFieldsValue(Form form);

    Single<Map<String, String>> getFieldsValue(Form form);

    Single<Boolean> clearFieldsValue(Form form);
}
