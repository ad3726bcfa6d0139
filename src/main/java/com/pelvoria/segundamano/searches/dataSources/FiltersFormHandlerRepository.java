/*
 * Loads a form by trying a list of form sources in order, moving on to the next one whenever a
 * source fails, and fails with RepositoryException once every source has failed or when none were
 * given. When a source succeeds, each source ahead of it in the full list is handed the loaded
 * resource to populate. The resource is then mapped into a Form with its "q" field hidden, and
 * getForm rebuilds that Form before returning it.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formrepository.RepositoryException;
import com.oblera.formrepository.entities.FormResourceDto;
import com.oblera.formrepository.form.FormDataSource;
import com.oblera.formrepository.form.mapper.FormMapper;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiltersFormHandlerRepository implements FormRepository {

    private final List<FormDataSource> sources;

    public FiltersFormHandlerRepository(FormDataSource... sources) {
        this.sources = new ArrayList<>(Arrays.asList(sources));
    }

    /**
     * Walks the full field list, not the sublist that fetchForm is using, and stops at lastSource
     * by identity. For example, with sources A, B, C and B succeeding, only A is populated; if the
     * first source succeeds, none are.
     */
    private void populatePreviousSources(FormDataSource lastSource, FormResourceDto formResourceDto) {
        for (FormDataSource source : sources) {
            if (lastSource == source) return;
            source.populate(formResourceDto);
        }
    }

    @Override
    public Single<Form> getForm(FormIdentifier formIdentifier) {

        return fetchForm(sources, formIdentifier)
                .map(form -> {
                    // The form id is passed as both of the first two constructor arguments.
                    return new Form(form.getId(), form.getId(), form.getType(), form.getLabel(), form.getFields(), form.getRules(), form.getActionLabel());
                });

    }

    private Single<Form> fetchForm(List<FormDataSource> sources, FormIdentifier formIdentifier) {

        if (sources.size() > 0) {

            FormDataSource source = sources.get(0);

            Single<Form> formWithQuerytext = source.getForm(formIdentifier)
                    .flatMap(formResourceDto -> {
                        populatePreviousSources(source, formResourceDto);
                        return Single.just(mapToForm(formResourceDto));
                    });

            // Any error from this source, including one thrown while populating or mapping,
            // retries with the remaining sources. The recursion ends on an empty list.
            return formWithQuerytext.onErrorResumeNext(throwable -> {
                return fetchForm(sources.subList(1, sources.size()), formIdentifier);
            });
        } else {
            return Single.error(new RepositoryException());
        }

    }

    /**
     * Only the first field with id "q" is hidden. The change is made on the mapped field object
     * itself.
     */
    private Form mapToForm(FormResourceDto formResourceDto) {

        Form form = FormMapper.map(formResourceDto.getFormDto(), formResourceDto.getId());
        for (Field field : form.getFields()) {
            if (field.getId().equals("q")) {
                field.setHidden(true);
                break;
            }
        }
        return form;
    }
}
