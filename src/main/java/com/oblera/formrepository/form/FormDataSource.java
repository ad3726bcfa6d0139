/*
 * One source in a form-lookup chain: getForm fetches or fails, and populate stores a form found
 * elsewhere.
 */
package com.oblera.formrepository.form;

import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formrepository.entities.FormResourceDto;

import io.reactivex.rxjava3.core.Single;

public interface FormDataSource {

    Single<FormResourceDto> getForm(FormIdentifier formIdentifier);

    void populate(FormResourceDto form);
}
