/*
 * In-memory FormDataSource that keeps one form and a map of remote field data, each valid for
 * maxTimeToUpdate milliseconds after it was stored. Reads return the cached value while it is
 * still valid and otherwise fail with RepositoryException. An expired field-data entry is removed
 * when it is read, while an expired form stays until populate replaces it. Form status is not kept
 * here.
 */
package com.oblera.formrepository;

import com.oblera.formrepository.entities.FieldDataDto;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class FormMemoryRepository implements FormDataSource {

  private final long maxTimeToUpdate;
  FormResultDto cachedForm;
  private long lastTimeFormUpdated = 0;

  /**
   * Keyed by resource plus the query map, so the same resource with different field values is
   * cached separately.
   */
  Map<RemoteFieldDataKey, RemoteFieldDataValue> cachedFieldData;

  public FormMemoryRepository(long maxTimeToUpdate) {
    this.maxTimeToUpdate = maxTimeToUpdate;
    cachedFieldData = new HashMap<>();
  }

  @Override
  public Observable<FormResultDto> getForm() {
    if (cachedForm != null && isValid(lastTimeFormUpdated)) {
      return Observable.just(cachedForm);
    } else {
      return Observable.error(new RepositoryException());
    }
  }

  @Override
  public void populate(FormResultDto form) {
    this.cachedForm = form;
    lastTimeFormUpdated = System.currentTimeMillis();
  }

  private boolean isValid(long lastTimeUpdated) {
    // The comparison is strict: with maxTimeToUpdate 5000 and a store at time 1000, reads succeed
    // through 5999 and fail from 6000.
    return System.currentTimeMillis() < (maxTimeToUpdate + lastTimeUpdated);
  }

  @Override
  public Observable<FieldDataDto> getRemoteFieldData(String resource, Map<String, String> fieldsKeyValue) {
    return getCachedRemoteFieldData(resource, fieldsKeyValue);
  }

  @Override
  public void populateRemoteFieldData(String resource, Map<String, String> fieldsKeyValue, FieldDataDto fieldData) {
    // A key equal to an existing one replaces that entry and restarts its time.
    cachedFieldData.put(new RemoteFieldDataKey(this, resource, fieldsKeyValue), new RemoteFieldDataValue(this, fieldData));
  }

  private Observable<FieldDataDto> getCachedRemoteFieldData(String resource, Map<String, String> fieldsKeyValue) {
    RemoteFieldDataKey key = new RemoteFieldDataKey(this, resource, fieldsKeyValue);

    if (cachedFieldData.containsKey(key)) {

      if (isValid(cachedFieldData.get(key).getStoredTime())) {
        return Observable.just(cachedFieldData.get(key).getData());
      } else {
        // Removing the stale entry makes the next lookup for this key miss without a time check.
        cachedFieldData.remove(key);
      }
    }

    return Observable.error(new RepositoryException());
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
