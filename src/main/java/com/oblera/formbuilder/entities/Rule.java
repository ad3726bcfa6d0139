package com.oblera.formbuilder.entities;

import com.oblera.formbuilder.entities.operation.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * The clauses that set the data of one field. The first clause whose operations all pass gives
 * the data; a change of a field that no clause looks at gives none.
 */
public class Rule {

    private final Field field;
    private final List<Clause> clauses;

    public Rule(Field field, List<Clause> clauses) {
        this.field = field;
        this.clauses = clauses;
    }

    public List<Clause> getClauses() {
        return clauses;
    }

    /**
     * The fields the clauses read, each once, in clause order.
     */
    public List<Field> getDependentFields() {
        List<Field> fields = new ArrayList<>();
        for (Clause clause : clauses) {
            for (Operation operation : clause.getWhen()) {
                if (!fields.contains(operation.getField())) {
                    fields.add(operation.getField());
                }
            }
        }
        return fields;
    }

    public Field getField() {
        return field;
    }

    /**
     * Data for the rule's field after changedField changed, or null when no clause involves it or
     * none passes.
     */
    public FieldData execute(Field changedField) {
        boolean involved = false;
        for (Clause clause : clauses) {
            involved |= clause.isFieldChangedInvolved(changedField);
        }
        if (!involved) {
            return null;
        }
        for (Clause clause : clauses) {
            if (clause.execute(changedField)) {
                return clause.getData();
            }
        }
        return null;
    }

    /**
     * Data for the rule's field from the current values alone, or null when no clause passes.
     */
    public FieldData execute() {
        for (Clause clause : clauses) {
            if (clause.execute()) {
                return clause.getData();
            }
        }
        return null;
    }
}
