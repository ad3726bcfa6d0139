/*
 * Keeps the form status string in Android SharedPreferences under the key passed as
 * formStatusResource. It serves only restoreFormStatus and saveFormStatus. getForm and
 * getRemoteFieldData hand a new RepositoryException to Observable.a, and the populate methods
 * store nothing.
 */
package com.oblera.formrepository;

import android.content.SharedPreferences;

import com.oblera.formrepository.entities.FieldDataDto;

import java.util.Map;

import rx.Observable;

public class FormSystemRepository implements FormDataSource {

    private final SharedPreferences settings;
    private final String formStatusResource;

    public FormSystemRepository(SharedPreferences settings, String formStatusResource) {
        this.settings = settings;
        this.formStatusResource = formStatusResource;
    }

    @Override
    public Observable<FormResultDto> getForm() {
        return Observable.a(new RepositoryException());
    }

    @Override
    public void populate(FormResultDto result) {
        // Do nothing
    }

    @Override
    public Observable<FieldDataDto> getRemoteFieldData(String url, Map<String, String> params) {
        return Observable.a(new RepositoryException());
    }

    @Override
    public void populateRemoteFieldData(String url, Map<String, String> params, FieldDataDto fieldDataDto) {
        // Do nothing
    }

    @Override
    public Observable<String> restoreFormStatus() {
        return getResource(formStatusResource);
    }

    @Override
    public Observable<Boolean> saveFormStatus(String data) {
        return saveResource(formStatusResource, data);
    }

    private Observable<String> getResource(String key) {
        // Reads the stored string, or an empty string when nothing has been saved under key.
        return Observable.a(settings.getString(key, ""));
    }

    private Observable<Boolean> saveResource(String key, String data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, data);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // true is returned without knowing whether the disk write succeeded.
        editor.apply();
        return Observable.a(true);
    }

}
