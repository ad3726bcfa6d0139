/*
 * Builds a Form entity from a form description, with fields converted by FieldMapper and rules by
 * RulesMapper, and wraps the result in an Observable.
 */
package com.oblera.formagent;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formrepository.FormDto;

import rx.Observable;

public class FormMapper {

    public FormMapper() {

    }

    public Observable<Form> map(FormDto formDto) {
        // Observable.just receives an already-built form, so the mapping runs at call time and its
        // exceptions are thrown to the caller rather than emitted.
        return Observable.just(mapForm(formDto));
    }

    private Form mapForm(FormDto formDto) throws IllegalArgumentException{

        return new Form(
                formDto.getId(),
                formDto.getLabel(),
                FieldMapper.map(formDto.getFields()),
                RulesMapper.map(formDto.getRules()),
                formDto.getActionLabel());

    }

}
