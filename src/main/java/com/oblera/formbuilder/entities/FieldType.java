package com.oblera.formbuilder.entities;

/**
 * The kinds of field a form holds; each Field subclass answers one of them.
 */
public enum FieldType {
    PICKER, MULTIPICKER, TEXT, NUMERIC, RANGE, IMAGE, MAP, SET
}
