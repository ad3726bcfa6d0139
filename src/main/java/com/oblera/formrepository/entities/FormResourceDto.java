/*
 * Gson-mapped wrapper pairing a resource id with a FormDto under "form". The no-arg constructor
 * sets the id to an empty string but leaves the form null when that key is missing.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;

public class FormResourceDto {

    @SerializedName("id")
    private String id;

    @SerializedName("form")
    private FormDto formDto;

    public FormResourceDto() {
        this.id = "";
    }

    public FormDto getFormDto() {
        return formDto;
    }

    public String getId() {
        return id;
    }

    public FormResourceDto(String id, FormDto formDto) {
        this.id = id;
        this.formDto = formDto;
    }
}
