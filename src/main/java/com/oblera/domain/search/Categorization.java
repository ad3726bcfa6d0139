/*
 * Up to four category levels for an ad, each an IdNameObject, assembled through the Builder. Any
 * level that is never set stays null.
 */
package com.oblera.domain.search;

@SuppressWarnings("unused")
public class Categorization {

  private final IdNameObject category;
  private final IdNameObject parentCategory;
  private final IdNameObject sublevel1;
  private final IdNameObject sublevel2;

  public IdNameObject getCategory() {
    return category;
  }

  public IdNameObject getParentCategory() {
    return parentCategory;
  }

  public IdNameObject getSublevel1() {
    return sublevel1;
  }

  public IdNameObject getSublevel2() {
    return sublevel2;
  }

  /**
   * Takes parentCategory before category, which is not the field order, and build() passes them in
   * this order. All four parameters share one type, so a swap would still compile.
   */
  private Categorization(IdNameObject parentCategory, IdNameObject category, IdNameObject sublevel1,
      IdNameObject sublevel2) {
    this.parentCategory = parentCategory;
    this.category = category;
    this.sublevel1 = sublevel1;
    this.sublevel2 = sublevel2;
  }

  /**
   * Each setter overwrites its level and returns this for chaining. build() can be called again to
   * make more instances from the same values.
   */
  public static class Builder {
    private IdNameObject category;
    private IdNameObject parentCategory;
    private IdNameObject sublevel1;
    private IdNameObject sublevel2;

    public Builder() {
    }

    public Categorization build() {
      return new Categorization(parentCategory, category, sublevel1, sublevel2);
    }

    public Builder setCategory(IdNameObject category) {
      this.category = category;
      return this;
    }

    public Builder setParentCategory(IdNameObject parentCategory) {
      this.parentCategory = parentCategory;
      return this;
    }

    public Builder setSublevel1(IdNameObject sublevel1) {
      this.sublevel1 = sublevel1;
      return this;
    }

    public Builder setSublevel2(IdNameObject sublevel2) {
      this.sublevel2 = sublevel2;
      return this;
    }
  }
}
