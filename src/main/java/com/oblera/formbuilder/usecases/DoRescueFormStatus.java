package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.repository.FormRepository;

import java.util.Map;

import rx.Observable;

public class DoRescueFormStatus {
    private final FormRepository formRepository;

    public DoRescueFormStatus(FormRepository formRepository) {
        this.formRepository = formRepository;
    }

    /**
     * Returns the saved form status from the repository as a string-to-string map.
     */
    public Observable<Map<String, String>> rescueFormStatus() {
        return formRepository.getFormStatus();
    }
}
