package com.pelvoria.segundamano.legacynetwork;

/**
 * One name and value of a request's query or form.
 */
public class NameValuePair {
  private final String name;
  private final String value;

  public NameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
