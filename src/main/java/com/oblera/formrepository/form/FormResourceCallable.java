/*
 * Wraps a ready FormResourceDto for Single.fromCallable; if it is null, RxJava signals a
 * NullPointerException error.
 */
package com.oblera.formrepository.form;

import com.oblera.formrepository.entities.FormResourceDto;

import java.util.concurrent.Callable;

/**
 * Converts a FormResourceDto into a Callable<FormResourceDto>
 */
public final class FormResourceCallable implements Callable<FormResourceDto> {
    private final FormResourceDto dto;

    public FormResourceCallable(FormResourceDto dto) {
        this.dto = dto;
    }

    @Override
    public final FormResourceDto call() throws Exception {
        return dto;
    }
}
