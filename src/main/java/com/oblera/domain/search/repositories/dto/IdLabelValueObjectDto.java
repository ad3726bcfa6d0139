package com.oblera.domain.search.repositories.dto;

/**
 * A category attribute as the search API sends it: id, the label to show and the raw value.
 */
public class IdLabelValueObjectDto {

    private int id;
    private String label;
    private String value;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
