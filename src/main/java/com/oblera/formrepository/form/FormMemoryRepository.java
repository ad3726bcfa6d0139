/*
 * Holds a single form in memory for maxTimeToUpdate milliseconds after it was populated. getForm
 * emits it while valid and otherwise fails with RepositoryException, and the FormIdentifier is not
 * consulted.
 */
package com.oblera.formrepository.form;

import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formrepository.RepositoryException;
import com.oblera.formrepository.entities.FormResourceDto;

import io.reactivex.rxjava3.core.Single;

public class FormMemoryRepository implements FormDataSource {

    private final long maxTimeToUpdate;
    private FormResourceDto cachedForm;
    /**
     * Zero means nothing has been populated; cachedForm is also null then, and that check alone
     * makes getForm fail.
     */
    private long lastTimeFormUpdated = 0;

    public FormMemoryRepository(long maxTimeToUpdate) {
        this.maxTimeToUpdate = maxTimeToUpdate;
    }

    private boolean isValid(long lastUpdate) {
        return System.currentTimeMillis() < lastUpdate + maxTimeToUpdate;
    }

    @Override
    public Single<FormResourceDto> getForm(FormIdentifier formIdentifier) {
        if (cachedForm != null && isValid(lastTimeFormUpdated)) {
            // The lambda reads the field at subscription, so a populate between getForm and
            // subscribe changes what is emitted.
            return Single.fromCallable(() -> cachedForm);
        }
        return Single.error(new RepositoryException());
    }

    @Override
    public void populate(FormResourceDto form) {
        cachedForm = form;
        lastTimeFormUpdated = System.currentTimeMillis();
    }
}
