/*
 * Gson-mapped rule clause: a list of OperationDto under "when" and a ThenDto under "then", exposed
 * through getters only.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;
import com.oblera.formrepository.OperationDto;

import java.util.List;

public class ClauseDto {

    @SerializedName("when")
    private List<OperationDto> when;
    @SerializedName("then")
    private ThenDto then;

    public ThenDto getThen() {
        return then;
    }

    public List<OperationDto> getWhen() {
        return when;
    }
}
