/*
 * Cached field data stamped with its creation time, which FormMemoryRepository checks against
 * maxTimeToUpdate to decide whether the entry is still valid.
 */
package com.oblera.formrepository;

import com.oblera.formrepository.entities.FieldDataDto;

class RemoteFieldDataValue {
  final FormMemoryRepository repository;
  private FieldDataDto data;
  long storedTime;

  RemoteFieldDataValue(FormMemoryRepository repository, FieldDataDto data) {
    this.repository = repository;
    this.data = data;
    this.storedTime = System.currentTimeMillis();
  }

  public FieldDataDto getData() {
    return data;
  }

  public long getStoredTime() {
    return storedTime;
  }
}
