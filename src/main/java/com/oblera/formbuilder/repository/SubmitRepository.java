/*
 * Submits a form asynchronously and emits a result whose type the implementation chooses.
 */
package com.oblera.formbuilder.repository;

import com.oblera.formbuilder.entities.Form;

import io.reactivex.rxjava3.core.Single;

public interface SubmitRepository<T> {

    Single<T> submitForm(Form form);
}
