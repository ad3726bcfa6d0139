/*
 * Loads a form asynchronously from its identifier and emits it as a single result.
 */
package com.oblera.formbuilder.repository;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;

import io.reactivex.rxjava3.core.Single;

public interface FormRepository {
    Single<Form> getForm(FormIdentifier formIdentifier);
}
