/*
 * Network-backed FormDataSource that fetches a form and remote field data through a FormApiRest
 * built from the inherited RestAdapter. It only reads: populate and populateRemoteFieldData do
 * nothing, and restoring or saving form status always fails with RepositoryException. The form
 * request sends an Accept header built from apiVersion, along with the form id and the auth token.
 */
package com.oblera.formrepository;

import com.oblera.formrepository.entities.FieldDataDto;

import java.util.Map;

import retrofit.RestAdapter;

import rx.Observable;

public class FormApiClient extends ApiClient implements FormDataSource {

  private final String apiVersion;

  private final String formId;
  private String authToken;

  public FormApiClient(RestAdapter restAdapter, String apiVersion, String formId, String authToken) {
    super(restAdapter);
    this.apiVersion = apiVersion;
    this.formId = formId;
    this.authToken = authToken;
  }

  @Override
  public Observable<FormResultDto> getForm() {
    // A new FormApiRest proxy is created from the adapter on every call.
    return getRestAdapter().create(FormApiRest.class).getForm(getApiVersionHeader(), formId, authToken);
  }

  @Override
  public void populate(FormResultDto form) {
    // it is getting repository so this method do nothing in this repository
  }

  private String getApiVersionHeader() {
    // For example, apiVersion "2" gives "application/vnd.oblera.v2+json;".
    final String VND_OBLERA_V = "application/vnd.oblera.v";
    final String VERSION_POSTFIX = "+json;";
    return VND_OBLERA_V + apiVersion + VERSION_POSTFIX;
  }

  @Override
  public Observable<FieldDataDto> getRemoteFieldData(String resource, Map<String, String> fieldsKeyValue) {
    // The field values go out as query parameters next to form_id, with no Accept header or auth
    // token.
    return getRestAdapter().create(FormApiRest.class).getRemoteFieldData(resource, fieldsKeyValue, formId);
  }

  @Override
  public void populateRemoteFieldData(String resource, Map<String, String> fieldsKeyValue, FieldDataDto fieldData) {
    // it is getting repository so this method do nothing in this repository
  }

    @Override
    public Observable<String> restoreFormStatus() {
        return Observable.error(new RepositoryException());
    }

    @Override
    public Observable<Boolean> saveFormStatus(String formStatus) {
        return Observable.error(new RepositoryException());
    }
}
