/*
 * Asynchronous source of data for one field, fetched together with the fields it depends on;
 * DoSetFieldValue uses it for remote data.
 */
package com.oblera.formbuilder.repository;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.Form;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface FieldDataRepository {

    Single<FieldData> getFieldData(Form form, Field field, List<Field> dependentFields);
}
