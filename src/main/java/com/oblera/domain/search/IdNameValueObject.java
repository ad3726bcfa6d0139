/*
 * Adds a string value to IdNameObject's id and name; only code in the same package can construct
 * one.
 */
package com.oblera.domain.search;

public class IdNameValueObject extends IdNameObject {

  private final String value;

  IdNameValueObject(int id, String name, String value) {
    super(id, name);
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
