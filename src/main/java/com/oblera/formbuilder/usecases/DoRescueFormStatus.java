/*
 * Returns a form's stored field values as a map of strings to strings by passing the form straight
 * to FieldsValueRepository and handing back its Single unchanged.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.repository.FieldsValueRepository;

import java.util.Map;

import io.reactivex.rxjava3.core.Single;

public class DoRescueFormStatus {
    private final FieldsValueRepository fieldsValueRepository;

    public DoRescueFormStatus(FieldsValueRepository fieldsValueRepository) {
        this.fieldsValueRepository = fieldsValueRepository;
    }

    public Single<Map<String, String>> rescueFormStatus(Form form) {
        return fieldsValueRepository.getFieldsValue(form);
    }
}
