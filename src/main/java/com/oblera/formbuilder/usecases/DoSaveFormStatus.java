/*
 * Delegates saving and clearing a form's field values to a FieldsValueRepository, returning the
 * repository's Single unchanged so the caller decides when the work runs.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.repository.FieldsValueRepository;

import io.reactivex.rxjava3.core.Single;

public class DoSaveFormStatus {

    private final FieldsValueRepository fieldsValueRepository;

    public DoSaveFormStatus(FieldsValueRepository fieldsValueRepository) {
        this.fieldsValueRepository = fieldsValueRepository;
    }

    public Single<Boolean> clearFormStatus(Form form) {
        return fieldsValueRepository.clearFieldsValue(form);
    }

    public Single<Boolean> saveFormStatus(Form form) {
        return fieldsValueRepository.setFieldsValue(form);
    }
}
