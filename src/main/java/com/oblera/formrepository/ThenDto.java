/*
 * Holds FieldDataDto data and a remote flag, read by Gson from the data and remote keys. remote
 * stays false when its key is absent.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;
import com.oblera.formrepository.entities.FieldDataDto;

public class ThenDto {

    @SerializedName("data")
    private FieldDataDto data;

    @SerializedName("remote")
    private boolean remote;

    public FieldDataDto getData() {
        return data;
    }

    public boolean getRemote() {
        return remote;
    }
}
