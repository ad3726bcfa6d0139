package com.pelvoria.segundamano.location;

/**
 * The place of a nearby search as the list's distance label shows it: the city (the address'
 * locality) or, when there is none, its postal code. Both are null when nothing was found.
 */
public class LocationViewModel {

  private final String city;
  private final String postalCode;

  private LocationViewModel(String city, String postalCode) {
    this.city = city;
    this.postalCode = postalCode;
  }

  public String getCity() {
    return city;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public static class Builder {

    private String locality;
    private String postalCode;

    public Builder setLocality(String locality) {
      this.locality = locality;
      return this;
    }

    public Builder setPostalCode(String postalCode) {
      this.postalCode = postalCode;
      return this;
    }

    public LocationViewModel build() {
      return new LocationViewModel(locality, postalCode);
    }
  }
}
