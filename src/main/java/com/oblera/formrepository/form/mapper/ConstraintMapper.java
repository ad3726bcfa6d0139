/*
 * Converts repository constraint DTOs into form-builder constraint objects, picking the concrete
 * class from the DTO's type string. The type is upper-cased and matched against the constants
 * below, so the match ignores letter case. The list overload calls the single-item overload for
 * each element, keeps the input order and drops any type that is not recognised.
 */
package com.oblera.formrepository.form.mapper;

import com.oblera.formbuilder.entities.constraint.Constraint;
import com.oblera.formbuilder.entities.constraint.MaxConstraint;
import com.oblera.formbuilder.entities.constraint.MaxLengthConstraint;
import com.oblera.formbuilder.entities.constraint.MinConstraint;
import com.oblera.formbuilder.entities.constraint.MinLengthConstraint;
import com.oblera.formbuilder.entities.constraint.NotNullConstraint;
import com.oblera.formbuilder.entities.constraint.RegexConstraint;
import com.oblera.formrepository.entities.ConstraintDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Maps constraint entities.
 */
public class ConstraintMapper {
    /**
     * Type names compared after upper-casing with the default locale, so that locale's case rules
     * decide the match; "maxLength" maps to MAXLENGTH.
     */
    static final String MAX = "MAX";
    static final String MAXLENGTH = "MAXLENGTH";
    static final String MIN = "MIN";
    static final String MINLENGTH = "MINLENGTH";
    static final String NOTNULL = "NOTNULL";
    static final String PATTERN = "PATTERN";

    /**
     * A null list gives null, not an empty list. Unknown types come back null from the single
     * overload and are skipped, so the result can be shorter than the input.
     */
    public static List<Constraint> map(List<ConstraintDto> constraints) {
        if (constraints == null) {
            return null;
        }
        List<Constraint> list = new ArrayList<>();
        for (ConstraintDto constraint : constraints) {
            Constraint constraintEntity = map(constraint);
            if (constraintEntity != null) {
                list.add(constraintEntity);
            }
        }
        return list;
    }

    /**
     * MAX and MIN parse the value as a Double, while MAXLENGTH and MINLENGTH parse it as an
     * Integer; a non-numeric value throws NumberFormatException. NOTNULL ignores the value, and
     * any other type returns null. Example: type "minlength" with value "3" gives
     * MinLengthConstraint(3, message).
     */
    public static Constraint map(ConstraintDto constraint) {
        switch (constraint.getType().toUpperCase(Locale.getDefault())) {
            case MAX:
                return new MaxConstraint(Double.valueOf(constraint.getValue()), constraint.getMessage());
            case MIN:
                return new MinConstraint(Double.valueOf(constraint.getValue()), constraint.getMessage());
            case MAXLENGTH:
                return new MaxLengthConstraint(Integer.valueOf(constraint.getValue()), constraint.getMessage());
            case MINLENGTH:
                return new MinLengthConstraint(Integer.valueOf(constraint.getValue()), constraint.getMessage());
            case PATTERN:
                return new RegexConstraint(constraint.getValue(), constraint.getMessage());
            case NOTNULL:
                return new NotNullConstraint(constraint.getMessage());
            default:
                return null;
        }
    }
}
