/*
 * Gson model of one rule clause: a list of "when" operations and a single "then" result.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClauseDto {

  @SerializedName("when")
  private List<OperationDto> when;

  @SerializedName("then")
  private ThenDto then;

  public List<OperationDto> getWhen() {
    return when;
  }

  public ThenDto getThen() {
    return then;
  }
}
