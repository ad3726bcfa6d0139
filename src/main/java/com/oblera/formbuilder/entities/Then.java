/*
 * Pairs a FieldData payload with a remote flag.
 */
package com.oblera.formbuilder.entities;

import java.io.Serializable;

public class Then implements Serializable {
  private final FieldData data;
  private final boolean remote;

  public Then(FieldData data, Boolean remote) {
    this.data = data;
    // Unboxing the Boolean means a null remote argument throws NullPointerException here.
    this.remote = remote;
  }

  public FieldData getData() {
    return data;
  }

  public boolean getRemote() {
    return remote;
  }
}
