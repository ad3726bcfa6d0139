/*
 * Gson-mapped outcome of a clause: a remote flag, which is false when absent, and a FieldDataDto
 * under "data", which is null when absent.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;

public class ThenDto {

    @SerializedName("remote")
    private boolean remote;
    @SerializedName("data")
    private FieldDataDto data;

    public FieldDataDto getData() {
        return data;
    }

    public boolean getRemote() {
        return remote;
    }
}
