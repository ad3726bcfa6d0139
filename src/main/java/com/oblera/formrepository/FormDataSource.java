/*
 * Common contract for form sources: each returns a form and remote field data as observables,
 * accepts results to store, and can restore or save a form status string.
 */
package com.oblera.formrepository;

import com.oblera.formrepository.entities.FieldDataDto;

import java.util.Map;

import rx.Observable;

public interface FormDataSource {

  Observable<FormResultDto> getForm();

  void populate(FormResultDto form);

  Observable<FieldDataDto> getRemoteFieldData(String resource, Map<String, String> fieldsKeyValue);

  void populateRemoteFieldData(String resource, Map<String, String> fieldsKeyValue, FieldDataDto fieldData);

  Observable<String> restoreFormStatus();

  Observable<Boolean> saveFormStatus(String formStatus);
}
