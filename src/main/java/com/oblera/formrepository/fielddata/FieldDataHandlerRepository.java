/*
 * Looks up field data through a chain of repositories in constructor order and returns the first
 * result that succeeds. getFieldData starts the search over the full list, and getRemoteFieldData
 * subscribes to the head and, on any error, recurses on the tail sublist until the list is empty,
 * which ends in RepositoryException. On success, propagateRemoteFieldData copies the data into the
 * earlier repositories that implement FieldDataPopulate, so a later lookup can be answered sooner
 * in the chain.
 */
package com.oblera.formrepository.fielddata;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.repository.FieldDataRepository;
import com.oblera.formrepository.RepositoryException;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldDataHandlerRepository implements FieldDataRepository {

    /**
     * Order matters: an index lower in this list is asked first and is also a target for
     * propagation.
     */
    private final List<FieldDataRepository> fieldDataRepositories;

    /**
     * @param repositorys repositories to query for field data. The first repository will be the
     *                    first one that will be called. And if this can't returns any data,
     *                    the next in order of repository will be called.
     */
    public FieldDataHandlerRepository(FieldDataRepository... repositorys) {
        // The varargs are copied into an ArrayList; with zero repositories every lookup fails with
        // RepositoryException.
        fieldDataRepositories = new ArrayList<>(Arrays.asList(repositorys));
    }

    private Single<FieldData> getRemoteFieldData(Form form,
                                                 Field field,
                                                 List<Field> dependentFields,
                                                 List<FieldDataRepository> repositories) {
        // Each recursive call passes a shorter subList view, so the recursion ends when the view
        // is empty.
        if (repositories.size() > 0) {
            FieldDataRepository fieldDataRepository = repositories.get(0);
            return fieldDataRepository.getFieldData(form, field, dependentFields)
                    .map(data -> {
                        // An exception thrown while populating also reaches onErrorResumeNext
                        // below and makes the next repository be tried.
                        propagateRemoteFieldData(fieldDataRepository, field, dependentFields, data);
                        return data;
                    })
                    .onErrorResumeNext(e -> getRemoteFieldData(form,
                            field,
                            dependentFields,
                            repositories.subList(1,
                                    repositories.size())));
        }
        return Single.error(new RepositoryException());
    }

    private void propagateRemoteFieldData(FieldDataRepository fieldDataRepository,
                                          Field field,
                                          List<Field> dependentFields,
                                          FieldData data) {
        // Example with [memory, remote]: memory errors and remote succeeds, so the loop populates
        // memory, then meets remote and stops.
        for (FieldDataRepository repository : fieldDataRepositories) {
            // Identity comparison, not equals, marks the source, so a repository that is not
            // FieldDataPopulate blocks every one after it.
            if (fieldDataRepository == repository || !(repository instanceof FieldDataPopulate)) {
                // Stop at the source repository or at the first one that can't be populated
                break;
            }
            ((FieldDataPopulate) repository).populate(field, dependentFields, data);
        }
    }

    @Override
    public Single<FieldData> getFieldData(Form form, Field field, List<Field> dependentFields) {
        return getRemoteFieldData(form,
                field,
                dependentFields,
                fieldDataRepositories);
    }
}
