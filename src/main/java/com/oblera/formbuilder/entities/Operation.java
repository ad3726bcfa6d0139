/*
 * Immutable holder for one condition: an operator, an id and a list of values, all kept exactly as
 * passed in and returned unchanged by the getters.
 */
package com.oblera.formbuilder.entities;

import java.io.Serializable;
import java.util.List;

public class Operation implements Serializable {

  private final String operator;
  private final String id;
  private final List<String> value;

  public Operation(String operator, String id, List<String> value) {
    this.operator = operator;
    this.id = id;
    this.value = value;
  }

  public String getOperator() {
    return operator;
  }

  public String getId() {
    return id;
  }

  public List<String> getValue() {
    return value;
  }
}
