package com.oblera.domain.search;

/**
 * An id and name pair (category, region, municipality...).
 */
public class IdNameObject {

  private final int id;
  private final String name;

  IdNameObject(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
