package com.oblera.formbuilder.entities;

/**
 * Visitor over the concrete field types, so callers can handle each
 * field according to its actual type instead of the {@link Field} base type.
 */
public interface FieldVisitor {
    /**
     * Overloads are chosen by the argument's static type, so a reference typed as Field lands here
     * whatever its runtime class.
     */
    Object visit(Field field);

    Object visit(FieldSet formFieldSet);

    Object visit(ImageField imageField);

    Object visit(MapField mapField);

    Object visit(MultiPickerField multiPickerField);

    Object visit(NumericField numericField);

    Object visit(PickerField pickerField);

    Object visit(RangeField rangeField);

    Object visit(TextField textField);
}
