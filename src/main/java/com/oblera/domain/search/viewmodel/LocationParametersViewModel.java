/*
 * Groups location parameters in an object whose fields are final: a LocationViewModel, four
 * IdNameViewModel levels (region, municipality, area and zone), a zip code string and a precision
 * flag. Instances come only from the nested Builder, which stages values through chained setters
 * and passes them to the private constructor in build.
 */
package com.oblera.domain.search.viewmodel;

public class LocationParametersViewModel {

    private final LocationViewModel location;
    private final IdNameViewModel region;
    private final IdNameViewModel municipality;
    private final IdNameViewModel area;
    private final IdNameViewModel zone;
    private final String zipCode;

    /**
     * This field is primitive, so it is never null. It is false unless the builder received
     * setLocationPrecise(true).
     */
    private final boolean locationPrecise;

    /**
     * Reference fields left unset stay null and reach the built object as null. Each setter
     * returns this, so calls can be chained in any order, and a repeated call keeps the last
     * value.
     */
    public static class Builder {

        private LocationViewModel location;
        private IdNameViewModel region;
        private IdNameViewModel municipality;
        private IdNameViewModel area;
        private IdNameViewModel zone;
        private String zipCode;
        private boolean locationPrecise;

        public LocationParametersViewModel build() {
            // Arguments are passed by position. Region, municipality, area and zone share a type,
            // so swapping two of them still compiles but stores each value under the other's
            // getter.
            return new LocationParametersViewModel(location, region, municipality, area, zone, zipCode, locationPrecise);
        }

        public Builder setArea(IdNameViewModel area) {
            this.area = area;
            return this;
        }

        public Builder setLocation(LocationViewModel location) {
            this.location = location;
            return this;
        }

        public Builder setLocationPrecise(boolean locationPrecise) {
            this.locationPrecise = locationPrecise;
            return this;
        }

        public Builder setMunicipality(IdNameViewModel municipality) {
            this.municipality = municipality;
            return this;
        }

        public Builder setRegion(IdNameViewModel region) {
            this.region = region;
            return this;
        }

        public Builder setZipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        public Builder setZone(IdNameViewModel zone) {
            this.zone = zone;
            return this;
        }
    }

    public IdNameViewModel getArea() {
        return area;
    }

    public LocationViewModel getLocation() {
        return location;
    }

    public IdNameViewModel getMunicipality() {
        return municipality;
    }

    public IdNameViewModel getRegion() {
        return region;
    }

    public String getZipCode() {
        return zipCode;
    }

    public IdNameViewModel getZone() {
        return zone;
    }

    public boolean isLocationPrecise() {
        return locationPrecise;
    }

    /**
     * Private and unchecked, so every reference parameter may be null.
     */
    private LocationParametersViewModel(LocationViewModel location,
                                        IdNameViewModel region,
                                        IdNameViewModel municipality,
                                        IdNameViewModel area,
                                        IdNameViewModel zone,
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
}
