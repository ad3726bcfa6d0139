/*
 * Map key for cached remote field data that matches on resource and field map alone. equals and
 * hashCode ignore the repository reference and treat a null part as equal only to null. Keys built
 * by separate calls with equal contents therefore find the same entry.
 */
package com.oblera.formrepository;

import java.util.Map;

class RemoteFieldDataKey {
  final FormMemoryRepository repository;
  private String resource;
  private Map<String, String> fieldsKeyValue;

  RemoteFieldDataKey(FormMemoryRepository repository, String resource, Map fieldsKeyValue) {
    this.repository = repository;
    this.resource = resource;
    this.fieldsKeyValue = fieldsKeyValue;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RemoteFieldDataKey that = (RemoteFieldDataKey) o;

    if (resource != null) {
      if (!resource.equals(that.resource)) return false;
    } else {
      if (that.resource != null) return false;
    }
    // Map equality compares the entries, not their order or the map's class.
    if (fieldsKeyValue != null ? !fieldsKeyValue.equals(that.fieldsKeyValue) : that.fieldsKeyValue != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = resource != null ? resource.hashCode() : 0;
    // Uses the same null-as-0 rule as equals, so equal keys always get equal hashes.
    result = 31 * result + (fieldsKeyValue != null ? fieldsKeyValue.hashCode() : 0);
    return result;
  }
}
