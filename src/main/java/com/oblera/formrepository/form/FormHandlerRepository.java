/*
 * Looks up a form through form data sources in constructor order and maps the first
 * FormResourceDto found to a Form. The private getForm subscribes to the head source and, on
 * error, recurses on the tail sublist, failing with RepositoryException when none is left. After a
 * hit, populateForm hands the form to every source ahead of the one that supplied it.
 */
package com.oblera.formrepository.form;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formrepository.RepositoryException;
import com.oblera.formrepository.entities.FormResourceDto;
import com.oblera.formrepository.form.mapper.FormMapper;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handler for concatenating different form repositories.
 */
public class FormHandlerRepository implements FormRepository {

    private final List<FormDataSource> formDataSources;

    public FormHandlerRepository(FormDataSource... formDataSource) {
        // The varargs are copied into an ArrayList, and with no sources every lookup fails.
        formDataSources = new ArrayList<>(Arrays.asList(formDataSource));
    }

    /**
     * Unlike the field data chain, each earlier source is populated, since every FormDataSource
     * has populate.
     */
    private void populateForm(FormDataSource formDataSource, FormResourceDto form) {
        for (FormDataSource dataSource : formDataSources) {
            // Identity comparison stops at the supplying source, so it and the sources after it
            // are not written back.
            if (formDataSource == dataSource) {
                break;
            }
            else dataSource.populate(form);
        }
    }

    @Override
    public Single<Form> getForm(FormIdentifier formIdentifier) {
         // Mapping runs only after the chain succeeds, so an exception from FormMapper is not
         // caught by the fallback.
         return getForm(formIdentifier,
            formDataSources).map(formResourceDto -> FormMapper.map(formResourceDto.getFormDto(),
             formResourceDto.getId()));
    }

    private Single<FormResourceDto> getForm(FormIdentifier formIdentifier,
        List<FormDataSource> formDataSources) {
        if (formDataSources.size() > 0) {
            FormDataSource dataSource = formDataSources.get(0);
            // Example with [memory, disk]: memory errors, disk succeeds, and memory is populated
            // before the form goes on.
            return dataSource.getForm(formIdentifier).map(form -> {
                populateForm(dataSource, form);
                return form;
            }).onErrorResumeNext(e -> getForm(formIdentifier,
                    formDataSources.subList(1, formDataSources.size())));
        }
        return Single.error(new RepositoryException());
    }
}
