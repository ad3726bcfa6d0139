package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formbuilder.repository.FieldsValueRepository;
import com.oblera.formbuilder.repository.FormRepository;

import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.Map;

/**
 * Loads a form and fills it with values: the ones saved for it when a FieldsValueRepository is
 * given, or the ones passed in. Values go through DoSetFieldValue in the form's field order, so the
 * rules of the form run as if the user had typed them.
 */
public class DoLoad {

    private final FormRepository formRepository;
    private final DoSetFieldValue doSetFieldValue;
    private final FieldsValueRepository fieldsValueRepository;

    public DoLoad(FormRepository formRepository, DoSetFieldValue doSetFieldValue, FieldsValueRepository fieldsValueRepository) {
        this.formRepository = formRepository;
        this.doSetFieldValue = doSetFieldValue;
        this.fieldsValueRepository = fieldsValueRepository;
    }

    private Form applyValues(Form form, Map<String, String> values) {
        for (Field field : form.getAllFields()) {
            String value = values.get(field.getId());
            if (value != null) {
                doSetFieldValue.setFieldValue(form, field, value);
            }
        }
        return form;
    }

    public Single<Form> execute(FormIdentifier formIdentifier) {
        Single<Form> load = formRepository.getForm(formIdentifier);
        if (fieldsValueRepository == null) {
            return load;
        }
        return load.flatMap(form -> fieldsValueRepository.getFieldsValue(form)
                .onErrorReturnItem(Collections.<String, String>emptyMap())
                .map(values -> applyValues(form, values)));
    }

    public Single<Form> execute(FormIdentifier formIdentifier, Map<String, String> values) {
        return formRepository.getForm(formIdentifier).map(form -> applyValues(form, values));
    }
}
