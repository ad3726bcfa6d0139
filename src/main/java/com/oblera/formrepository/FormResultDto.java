/*
 * Holds one parsed form, read by Gson from the JSON key form.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;

public class FormResultDto {
    @SerializedName("form")
    private FormDto formDto;

    public FormResultDto(FormDto formDto) {
        this.formDto = formDto;
    }

    public FormDto getFormDto() {
        return formDto;
    }
}
