/*
 * Wraps a form in a raw Callable that returns it unchanged through DoSubmit.passForm, so that
 * checkFields can emit it with Single.fromCallable.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Form;

import java.util.concurrent.Callable;

public final class FormCallable implements Callable {
    private final Form form;

    public FormCallable(Form form) {
        this.form = form;
    }

    public final Object call() throws Exception {
        return DoSubmit.passForm(form);
    }
}
