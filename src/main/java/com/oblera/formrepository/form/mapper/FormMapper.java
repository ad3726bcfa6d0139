package com.oblera.formrepository.form.mapper;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.Rule;
import com.oblera.formrepository.entities.FormDto;

import java.util.Collections;
import java.util.List;

/**
 * Maps a parsed form to the form model: its fields through FieldMapper and its rules through
 * RulesMapper. resourceId is the id of the resource the form came in.
 */
public class FormMapper {

    public static Form map(FormDto formDto, String resourceId) {
        List<Field> fields = FieldMapper.map(formDto.getFields());
        List<Rule> rules = formDto.getRules() == null ? Collections.<Rule>emptyList()
                : RulesMapper.map(formDto.getRules(), fields);
        return new Form(formDto.getId(),
                resourceId,
                formDto.getType() == null ? "" : formDto.getType(),
                formDto.getLabel(),
                fields,
                rules,
                formDto.getActionLabel());
    }
}
