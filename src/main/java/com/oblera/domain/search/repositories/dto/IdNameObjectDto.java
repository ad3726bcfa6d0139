package com.oblera.domain.search.repositories.dto;

/**
 * An id and name pair as the search API sends it.
 */
public class IdNameObjectDto {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
