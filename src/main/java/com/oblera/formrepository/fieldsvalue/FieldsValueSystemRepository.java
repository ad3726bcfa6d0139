/*
 * Saves a form's field values as a JSON string-to-string map in SharedPreferences named after
 * formId, under a single key. getFieldsValue reads and parses only when the Single is subscribed.
 * clearFieldsValue and setFieldsValue write at once, when the method is called, and return a
 * Single that emits true. Only setFieldsValue reads from the Form it is given.
 */
package com.oblera.formrepository.fieldsvalue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.repository.FieldsValueRepository;

import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.Map;

public class FieldsValueSystemRepository implements FieldsValueRepository {

    private static final String FIELDS_VALUE = "fieldsValue";
    private final String formId;
    private final Context context;
    private final Gson gson;

    public FieldsValueSystemRepository(String formId, Context context) {
        this.gson = new Gson();
        this.formId = formId;
        // Keeps the application context rather than the caller's context, so no shorter-lived
        // context is held.
        this.context = context.getApplicationContext();
    }

    private Map<String, String> getResource() {
        // The default "{}" makes a form with nothing stored parse to an empty map.
        String resourceData = context.getSharedPreferences(formId, Context.MODE_PRIVATE)
                .getString(FIELDS_VALUE, "{}");
        return gson.fromJson(resourceData,
                new TypeToken<Map<String, String>>() {
                }.getType());
    }

    private void setResource(String fieldsValueString) {
        SharedPreferences.Editor editor = context.getSharedPreferences(formId, Context.MODE_PRIVATE).edit();
        editor.putString(FIELDS_VALUE, fieldsValueString);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without a result.
        editor.apply();
    }

    @Override public Single<Boolean> clearFieldsValue(Form form) {
        setResource(gson.toJson(Collections.emptyMap()));
        return Single.fromCallable(() -> true);
    }

    @Override public Single<Map<String, String>> getFieldsValue(Form form) {
        return Single.fromCallable(this::getResource);
    }

    @Override public Single<Boolean> setFieldsValue(Form form) {
        setResource(gson.toJson(form.getFormValues()));
        return Single.fromCallable(() -> true);
    }
}
