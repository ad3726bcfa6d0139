/*
 * Converts rule descriptions into form-builder Rule entities. Each rule names a target field and
 * holds clauses, and each clause pairs a list of when-operations with a then-part. The then-part
 * carries field data plus a remote value. The same FieldData conversion also serves remote
 * field-data responses in FormAgent, where a missing option list stays null.
 */
package com.oblera.formagent;

import com.oblera.formbuilder.entities.Clause;
import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.Operation;
import com.oblera.formbuilder.entities.Rule;
import com.oblera.formbuilder.entities.Then;
import com.oblera.formrepository.ClauseDto;
import com.oblera.formrepository.DataItemDto;
import com.oblera.formrepository.FieldDataDto;
import com.oblera.formrepository.OperationDto;
import com.oblera.formrepository.RuleDto;
import com.oblera.formrepository.ThenDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RulesMapper {

    /**
     * Builds one Rule per map key in keySet iteration order, so the order of rules depends on the
     * map implementation; for example {"price":[c1,c2]} becomes one Rule for "price" with two
     * clauses.
     */
    public static List<Rule> map(Map<String, List<ClauseDto>> mapRules) {

        List<Rule> rules = new ArrayList<>();

        for (String field : mapRules.keySet()) {
            rules.add(new Rule(field, mapClauses(mapRules.get(field))));
        }

        return rules;
    }

    /**
     * Single-rule overload taking the field name and clause list from the description instead of
     * from a map entry.
     */
    public static Rule map(RuleDto ruleDto) {
        return new Rule(ruleDto.getField(), mapClauses(ruleDto.getClauses()));
    }

    private static List<Clause> mapClauses(List<ClauseDto> clauseDtoList) {
        List<Clause> clauses = new ArrayList<>();

        for (ClauseDto clauseDto : clauseDtoList) {
            // Clauses keep their input order, and a null when-list or clause list throws
            // NullPointerException.
            clauses.add(new Clause(mapOperations(clauseDto.getWhen()), map(clauseDto.getThen())));
        }

        return clauses;
    }

    private static List<Operation> mapOperations(List<OperationDto> operationDtoList) {
        List<Operation> operations = new ArrayList<>();

        for (OperationDto operationDto : operationDtoList) {
            operations.add(map(operationDto));
        }
        return operations;
    }

    private static Operation map(OperationDto operationDto) {
        return new Operation(
                operationDto.getOperator(),
                operationDto.getId(),
                operationDto.getValue());
    }

    private static Then map(ThenDto thenDto) {
        // The then-part's data goes through the FieldData overload, so its option list may be null
        // while the remote value is passed as is.
        return new Then(map(thenDto.getData()), thenDto.getRemote());
    }

    public static FieldData map(FieldDataDto fieldDataDto) {
        return new FieldData(fieldDataDto.getValue(),
                fieldDataDto.getLabel(),
                fieldDataDto.getHint(),
                mapDataItems(fieldDataDto.getDataList()),
                fieldDataDto.isHidden(),
                fieldDataDto.isDisabled());
    }

    /**
     * Null stays null here so that "no options sent" differs from an empty option list; consumers
     * of FieldData must handle both.
     */
    private static List<DataItem> mapDataItems(List<DataItemDto> dataItemsDto) {
        List<DataItem> dataItems = null;

        if (dataItemsDto != null) {
            dataItems = new ArrayList<>();

            for (DataItemDto dataItemDto : dataItemsDto) {
                dataItems.add(new DataItem(dataItemDto.getValue(), dataItemDto.getText()));
            }
        }

        return dataItems;
    }
}
