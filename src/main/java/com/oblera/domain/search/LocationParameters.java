/*
 * Records where an ad is: optional coordinates, up to four named administrative levels (region,
 * municipality, area, zone), a zip code and a flag saying whether the coordinates are precise.
 * Instances cannot change after creation. The private constructor leaves the nested Builder as the
 * only way to create one. Fields never set on it stay null, and the flag stays false.
 */
package com.oblera.domain.search;

public class LocationParameters {

  private final Location location;
  private final IdNameObject region;
  private final IdNameObject municipality;
  private final IdNameObject area;
  private final IdNameObject zone;
  private final String zipCode;
  /**
   * False both when the source marks the location as imprecise and when the builder was never
   * given a value, so here the two cases cannot be told apart.
   */
  private final boolean locationPrecise;

  public IdNameObject getArea() {
    return area;
  }

  public Location getLocation() {
    return location;
  }

  public IdNameObject getMunicipality() {
    return municipality;
  }

  public IdNameObject getRegion() {
    return region;
  }

  public String getZipCode() {
    return zipCode;
  }

  public IdNameObject getZone() {
    return zone;
  }

  public boolean isLocationPrecise() {
    return locationPrecise;
  }

  /**
   * The parameter order here differs from the Builder's field order. build() must match these
   * positions, and the four IdNameObject parameters would still compile if two were swapped.
   */
  private LocationParameters(Location location,
                             IdNameObject region,
                             IdNameObject municipality,
                             IdNameObject area,
                             IdNameObject zone,
                             String zipCode,
                             boolean locationPrecise) {
    this.location = location;
    this.region = region;
    this.municipality = municipality;
    this.area = area;
    this.zone = zone;
    this.zipCode = zipCode;
    this.locationPrecise = locationPrecise;
  }

  /**
   * Setters overwrite a field and return this for chaining. build() can be called again after
   * further changes, and each call makes a separate instance.
   */
  public static class Builder {
    private IdNameObject area;
    private Location location;
    private IdNameObject municipality;
    private IdNameObject region;
    private IdNameObject zone;
    private String zipCode;
    private boolean locationPrecise;

    public LocationParameters build() {
      return new LocationParameters(location,
              region,
              municipality,
              area,
              zone,
              zipCode,
              locationPrecise);
    }

    public Builder setArea(IdNameObject area) {
      this.area = area;
      return this;
    }

    public Builder setLocation(Location location) {
      this.location = location;
      return this;
    }

    public Builder setLocationPrecise(boolean locationPrecise) {
      this.locationPrecise = locationPrecise;
      return this;
    }

    public Builder setMunicipality(IdNameObject municipality) {
      this.municipality = municipality;
      return this;
    }

    public Builder setRegion(IdNameObject region) {
      this.region = region;
      return this;
    }

    public Builder setZipCode(String zipCode) {
      this.zipCode = zipCode;
      return this;
    }

    public Builder setZone(IdNameObject zone) {
      this.zone = zone;
      return this;
    }
  }
}
