/*
 * A conditional rule for a form: a list of operations paired with the FieldData to apply when all
 * of them pass. Evaluation stops at the first failing operation, and an empty list always passes.
 */
package com.oblera.formbuilder.entities;

import com.oblera.formbuilder.entities.operation.Operation;

import java.util.List;

public class Clause {

    private final List<Operation> operations;
    private final FieldData data;
    private final boolean remote;

    public Clause(List<Operation> when, FieldData data) {
        this(when, data, false);
    }

    /**
     * Passes the changed field's id to every operation, whereas the no-argument execute passes an
     * empty string.
     */
    public boolean execute(Field field) {
        return execute(field.getId());
    }

    public FieldData getData() {
        return data;
    }

    public List<Operation> getWhen() {
        return operations;
    }

    /**
     * True when any operation names this field by id; the list is scanned in order and stops at
     * the first match.
     */
    public boolean isFieldChangedInvolved(Field field) {
        for (Operation condition: operations) {
            if (condition.getId().equals(field.getId())) {
                return true;
            }
        }

        return false;
    }

    public boolean isRemote() {
        return remote;
    }

    public Clause(List<Operation> operations, FieldData data, boolean remote) {
        this.operations = operations;
        this.data = data;
        this.remote = remote;
    }

    public boolean execute() {
        return execute("");
    }

    private boolean execute(String fieldId) {
        for(Operation operation: operations) {
            if(!operation.execute(fieldId)){
                return false;
            }
        }

        return true;
    }
}
