/*
 * Submits a form through a SubmitRepository, but only after checking it. checkFields emits the
 * form when its error map is empty; otherwise it fails with a FieldsBadFilledException that
 * carries that map. execute runs the repository submit after that check. onSubmitError then copies
 * any validation errors back onto the form's fields.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.oblera.formbuilder.repository.SubmitRepository;

import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.Map;

public class DoSubmit<T> {

    protected SubmitRepository<T> submitRepository;

    public DoSubmit(SubmitRepository<T> submitRepository) {
        this.submitRepository = submitRepository;
    }

    protected Single<Form> checkFields(Form form) {
        Map<String, List<String>> errors = form.getErrors();
        if (errors.isEmpty()) {
            return Single.fromCallable(new FormCallable(form));
        } else {
            return Single.error(new FieldsBadFilledException(errors));
        }
    }

    public Single<T> execute(final Form form) {
        // The flatMap ignores the emitted form and submits the original argument. doOnError sees
        // failures from both the check and the repository, but only validation failures change the
        // form.
        return checkFields(form).flatMap( _form -> submitRepository.submitForm(form)).doOnError( throwable -> onSubmitError(form, throwable));
    }

    protected void onSubmitError(Form form, Throwable throwable) {
        if (throwable instanceof FieldsBadFilledException) {
            form.setErrorMessagesToFields(((FieldsBadFilledException) throwable).getErrors());
        }
    }

    /**
     * This identity step is reached through FormCallable; it declares Exception only to match the
     * Callable signature.
     */
    static Form passForm(Form form) throws Exception {
        return form;
    }
}
