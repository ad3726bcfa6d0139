/*
 * Turns rule DTOs, keyed by field id, into Rule objects bound to fields that have already been
 * mapped. Each rule key and each operation id is found by a depth-first search through the fields
 * and nested FieldSets, and a missing id throws IllegalArgumentException. Each clause pairs its
 * when-operations with its then-data, mapped into a FieldData tree with the remote flag set on the
 * top node.
 */
package com.oblera.formrepository.form.mapper;

import com.oblera.formbuilder.entities.Clause;
import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.entities.Rule;
import com.oblera.formbuilder.entities.operation.ChangedOperation;
import com.oblera.formbuilder.entities.operation.EqualsOperation;
import com.oblera.formbuilder.entities.operation.ExistsOperation;
import com.oblera.formbuilder.entities.operation.GreatherThanOperation;
import com.oblera.formbuilder.entities.operation.InOperation;
import com.oblera.formbuilder.entities.operation.LessThanOperation;
import com.oblera.formbuilder.entities.operation.NotEqualsOperation;
import com.oblera.formbuilder.entities.operation.NotExistsOperation;
import com.oblera.formbuilder.entities.operation.NotInOperation;
import com.oblera.formbuilder.entities.operation.NotSupersetOperation;
import com.oblera.formbuilder.entities.operation.Operation;
import com.oblera.formbuilder.entities.operation.SupersetOperation;
import com.oblera.formrepository.entities.ClauseDto;
import com.oblera.formrepository.entities.DataItemDto;
import com.oblera.formrepository.entities.FieldDataDto;
import com.oblera.formrepository.OperationDto;
import com.oblera.formrepository.entities.ThenDto;
import com.oblera.formrepository.utils.StringUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapper for the rules.
 */
public class RulesMapper {
    /**
     * Depth-first search that checks a FieldSet's own id before its children. The first match
     * wins, and null is returned if no field has the id.
     */
    private static Field getField(String id, List<Field> fields) {
        for (Field field : fields) {
            if (id.equals(field.getId())) {
                return field;
            } else if (field instanceof FieldSet) {
                Field internalField = getField(id, ((FieldSet) field).getFields());
                if (internalField != null) {
                    return internalField;
                }
            }
        }
        return null;
    }

    /**
     * Differs from getFieldOfTheRule only in the exception message.
     */
    private static Field getFieldForOperation(String id, List<Field> fields) {
        Field foundField = getField(id, fields);
        if(foundField == null) {
            throw new IllegalArgumentException("Invalid Operation, field " + id + " does not exists");
        }

        return foundField;
    }

    private static Field getFieldOfTheRule(String id, List<Field> fields) {
        Field foundField = getField(id, fields);
        if(foundField == null) {
            throw new IllegalArgumentException("Invalid rule, field " + id + " does not exists");
        }

        return foundField;
    }

    /**
     * One Rule per map key, in the map's own key iteration order. The fields must be the mapped
     * Field list, because lookups search it.
     */
    public static List<Rule> map(Map<String, List<ClauseDto>> clauses, List<Field> fields) {
        List<Rule> rules = new ArrayList<>();

        for (String id : clauses.keySet()) {
            Field ruleField = getFieldOfTheRule(id, fields);
            List<Clause> clausesList = mapClauses(clauses.get(id), fields);
            rules.add(new Rule(ruleField, clausesList));
        }

        return rules;
    }

    private static List<Clause> mapClauses(List<ClauseDto> mappedClauses, List<Field> fields) {
        List<Clause> clauses = new ArrayList<>();

        for (ClauseDto clause : mappedClauses) {
            // when
            List<Operation> operations = mapOperations(clause.getWhen(), fields);
            // then
            ThenDto then = clause.getThen();
            // The remote flag from the then-part is applied only to the top FieldData. Nested
            // entries go through mapFieldsData, which maps them with remote false.
            clauses.add(new Clause(operations, map(then.getData(), then.getRemote()), then.getRemote()));
        }

        return clauses;
    }

    /**
     * A null list gives null, unlike FieldMapper's version, which iterates without a check.
     */
    public static List<DataItem> mapDataItems(List<DataItemDto> dataItemsDto) {
        List<DataItem> datalist = null;

        if (dataItemsDto != null) {
            datalist = new ArrayList<>();
            for (DataItemDto item : dataItemsDto) {
                datalist.add(new DataItem(item.getValue(), StringUtilsKt.emptyIfNull(item.getText())));
            }
        }

        return datalist;
    }

    /**
     * Entries are keyed by fieldId, so a repeated id keeps the later entry. A null list gives
     * null, and nested data is mapped with remote false.
     */
    public static Map<String, FieldData> mapFieldsData(List<FieldDataDto> fieldsDataDto) {
        Map<String, FieldData> mappedFieldsData = null;

        if(fieldsDataDto != null) {
            mappedFieldsData = new HashMap<>();

            for (FieldDataDto field : fieldsDataDto) {
                mappedFieldsData.put(field.getFieldId(), map(field));
            }
        }

        return mappedFieldsData;
    }

    /**
     * Each operation resolves its own field, and operation order follows the DTO order.
     */
    private static List<Operation> mapOperations(List<OperationDto> operationsDto, List<Field> fields) {
        List<Operation> operations = new ArrayList<>();

        for (OperationDto operationDto : operationsDto) {
            Operation operation = map(operationDto, getFieldForOperation(operationDto.getId(), fields));
            operations.add(operation);
        }

        return operations;
    }

    public static FieldData map(FieldDataDto field) {
        return map(field, false);
    }

    /**
     * Recurses through mapFieldsData for child data.
     */
    public static FieldData map(FieldDataDto field, boolean remote) {
        return new FieldData(
                field.getValue(),
                field.getLabel(),
                field.getHint(),
                mapDataItems(field.getDataList()),
                field.isHidden(),
                field.isDisabled(),
                field.isRequired(),
                mapFieldsData(field.getFields()),
                ConstraintMapper.map(field.getConstraints()),
                remote
        );
    }

    /**
     * The operator is matched exactly, with case, unlike field types. Single-value operators take
     * the first list element, so an empty list throws IndexOutOfBoundsException. LESSTHAN and
     * GREATERTHAN parse that element as an Integer, so "3.5" throws NumberFormatException.
     * Example: operator "IN" with ["a","b"] gives InOperation(field, ["a","b"]).
     */
    private static Operation map(OperationDto operationDto, Field field) {
        switch (operationDto.getOperator()) {
            case "CHANGED":
                return new ChangedOperation(field);
            case "EXISTS":
                return new ExistsOperation(field);
            case "NEXISTS":
                return new NotExistsOperation(field);
            case "EQUALS":
                return new EqualsOperation(field, operationDto.getValue().get(0));
            case "NEQUALS":
                return new NotEqualsOperation(field, operationDto.getValue().get(0));
            case "IN":
                return new InOperation(field, operationDto.getValue());
            case "NIN":
                return new NotInOperation(field, operationDto.getValue());
            case "LESSTHAN":
                return new LessThanOperation(field, Integer.valueOf(operationDto.getValue().get(0)));
            case "GREATERTHAN":
                return new GreatherThanOperation(field, Integer.valueOf(operationDto.getValue().get(0)));
            case "SUPERSET":
                return new SupersetOperation(field, operationDto.getValue());
            case "NSUPERSET":
                return new NotSupersetOperation(field, operationDto.getValue());
            default:
                throw new IllegalArgumentException("The operation: " + operationDto.getOperator() + " does not exists");
        }
    }
}
