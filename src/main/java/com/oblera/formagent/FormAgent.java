/*
 * Implements the form repository on top of a form data source, turning its reactive results into
 * form-builder entities. Forms and remote field data are converted inside flatMap through
 * FormMapper and RulesMapper. Form status is kept as one JSON string of string-to-string pairs,
 * written with Gson on save and parsed back on restore. Clearing writes an empty JSON object
 * through the same save call.
 */
package com.oblera.formagent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.repository.FormRepository;
import com.oblera.formrepository.FieldDataDto;
import com.oblera.formrepository.FormDataSource;
import com.oblera.formrepository.FormResultDto;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class FormAgent implements FormRepository {

    private final FormDataSource formDataSource;

    public FormAgent(FormDataSource formDataSource) {
        this.formDataSource = formDataSource;
    }

    @Override
    public Observable<Form> load() {

        return formDataSource
                .getForm()
                .flatMap(new Func1<FormResultDto, Observable<Form>>() {
                    @Override
                    public Observable<Form> call(FormResultDto formResultDto) {
                        // The form is built eagerly here, so an IllegalArgumentException from an
                        // unknown field type or a duplicate id is thrown inside flatMap and
                        // reaches subscribers as an error notification.
                        Observable<Form> observable = new FormMapper().map(formResultDto.getFormDto());
                        return observable;
                    }
                });
    }

    @Override
    public Observable<FieldData> getFieldData(String id, Map<String, String> paramMap) {

        return formDataSource
                .getRemoteFieldData(id, paramMap)
                .flatMap(new Func1<FieldDataDto, Observable<FieldData>>() {
                    @Override
                    public Observable<FieldData> call(FieldDataDto fieldDataDto) {
                        // Field data from the remote source keeps a null option list as null,
                        // since RulesMapper maps data items that way.
                        return Observable.just(RulesMapper.map(fieldDataDto));
                    }
                });
    }

    @Override
    public Observable<Map<String, String>> getFormStatus() {
        return formDataSource
                .restoreFormStatus()
                .flatMap(new Func1<String, Observable<Map<String, String>>>() {
                    @Override
                    public Observable<Map<String, String>> call(String s) {
                        // The anonymous TypeToken subclass preserves the Map<String, String> type
                        // that erasure would lose; for example the text {"price":"10"} yields a
                        // one-entry map.
                        Map<String, String> objects = new Gson().fromJson(s, new TypeToken<Map<String, String>>() {
                        }.getType());
                        return Observable.just(objects);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveFormStatus(Map<String, String> map) {
        return formDataSource.saveFormStatus(new Gson().toJson(map));
    }

    @Override
    public Observable<Boolean> cleanFormStatus() {
        // Writes an empty JSON object so that a later getFormStatus parses it to an empty map.
        return formDataSource.saveFormStatus("{}");
    }

}
