/*
 * Applies value changes to form fields and spreads them through the form's rules. Setting a value
 * runs every rule against the field; each non-null FieldData is applied to the rule's target,
 * including its sub-fields, and may set the target's value, which runs the rules again. Data
 * marked remote is then fetched from the repository, and every changed field is pushed to
 * fieldToUpdateStream.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.entities.Rule;
import com.oblera.formbuilder.repository.FieldDataRepository;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;
import java.util.Map;

public class DoSetFieldValue {

    /**
     * Hot stream with no replay: only subscribers present at the moment of a change see that
     * field.
     */
    private final PublishSubject<Field> fieldToUpdateStream = PublishSubject.create();

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Null when built with the no-argument constructor; remote fetches then just reset the loading
     * flag.
     */
    private FieldDataRepository fieldDataRepository;

    public DoSetFieldValue() { }

    public DoSetFieldValue(FieldDataRepository fieldDataRepository) {
        this.fieldDataRepository = fieldDataRepository;
    }

    /**
     * Returns whether the field changed. Sub-fields are handled first and publish themselves, then
     * a new value goes through setFieldValue, which reruns the rules before this field is
     * published once.
     */
    private boolean applyChangesToField(Form form, FieldData fieldData, Field field) {
        boolean modified = field.apply(fieldData);
        applyFieldDataToFieldSet(form, fieldData, field);

        if (hasFieldDataValidValue(fieldData, field)) {
            setFieldValue(form, field, fieldData.getValue());
            modified = true;
        }

        if (modified) {
            fieldToUpdateStream.onNext(field);
        }
        return modified;
    }

    private void applyFieldData(Form form, Field field, FieldData fieldData, List<Field> dependentFields) {
        applyChangesToField(form, fieldData, field);

        if (fieldData.isRemote()) {
            getRemoteFieldData(form, dependentFields, field);
        }
    }

    /**
     * Entries whose key names no sub-field are skipped; each matched sub-field takes the same
     * path, including value changes and publishing.
     */
    private void applyFieldDataToFieldSet(Form form, FieldData fieldData, Field field) {
        if (fieldData.getFields() != null && field instanceof FieldSet) {
            for (Map.Entry<String, FieldData> item : fieldData.getFields().entrySet()) {
                Field subField = ((FieldSet) field).getField(item.getKey());
                if (subField != null) {
                    FieldData subFieldData = item.getValue();
                    applyChangesToField(form, subFieldData, subField);
                }
            }
        }
    }

    /**
     * Publishes the loading state first; the response is handled on whichever thread the
     * repository's Single emits on, as no scheduler is set here.
     */
    private void getRemoteFieldData(Form form, List<Field> dependentFields, Field field) {
        field.setLoading(true);
        fieldToUpdateStream.onNext(field);

        if (fieldDataRepository != null) {
            compositeDisposable.add(fieldDataRepository.getFieldData(form, field, dependentFields)
                    .subscribe(fieldData -> {
                        field.setLoaded(true);
                        // A modified field was already published; otherwise only its loaded
                        // state changed, and that is published here.
                        if (!applyChangesToField(form, fieldData, field)) {
                            fieldToUpdateStream.onNext(field);
                        }
                    }, e -> {
                        field.setLoading(false);
                        fieldToUpdateStream.onNext(field);
                    }));
        } else {
            field.setLoading(false);
            fieldToUpdateStream.onNext(field);
        }
    }

    /**
     * A null value in the data leaves the field alone; an equal value is skipped so the rules do
     * not rerun.
     */
    private boolean hasFieldDataValidValue(FieldData fieldData, Field field) {
        return fieldData.getValue() != null && !fieldData.getValue().equals(field.getValue());
    }

    /**
     * Rules run in the form's order, and null results are skipped.
     */
    private void makeChangesWithRules(Form form, Field field) {
        for (Rule rule : form.getRules()) {
            FieldData fieldData = rule.execute(field);
            if (fieldData != null) {
                applyFieldData(form, rule.getField(), fieldData, rule.getDependentFields());
            }
        }
    }

    /**
     * Sets the location only on subscription and neither runs rules nor publishes the field.
     */
    public Single<Field> setFieldValue(Form form, MapField field, LocationMap value) {
        return Single.fromCallable(() -> {
            field.setLocation(value);
            return field;
        });
    }

    public Observable<Field> getFieldToUpdateStream() {
        return fieldToUpdateStream;
    }

    /**
     * Reruns the rule that targets this field without a triggering field; no rule or a null result
     * does nothing.
     */
    public void reloadField(Form form, Field field) {
        Rule rule = form.getFieldRule(field);
        if (rule != null) {
            FieldData fieldData = rule.execute();
            if (fieldData != null) {
                applyFieldData(form, rule.getField(), fieldData, rule.getDependentFields());
            }
        }
    }

    /**
     * Equal values are ignored, which also keeps a rule writing back the same value from firing
     * the rules again.
     */
    public void setFieldValue(Form form, Field field, String value) {
        if (!value.equals(field.getValue())) {
            field.setValue(value);
            makeChangesWithRules(form, field);
        }
    }

    /**
     * Clearing disposes fetches in flight but keeps the container usable, so later changes can
     * start new fetches.
     */
    public void stop() {
        compositeDisposable.clear();
    }
}
