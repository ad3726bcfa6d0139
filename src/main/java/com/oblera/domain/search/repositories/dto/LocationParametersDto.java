/*
 * Immutable holder for an ad's location data: a location, four id-name objects for region,
 * municipality, area and zone, a zip code and a precision flag, each set once in the constructor
 * and read through a getter.
 */
package com.oblera.domain.search.repositories.dto;

public class LocationParametersDto {

    private final IdNameObjectDto municipality;
    private final IdNameObjectDto region;
    private final LocationDto locationDto;
    private final IdNameObjectDto area;
    private final IdNameObjectDto zone;
    private final String zipCode;
    private final boolean locationPrecise;

    /**
     * Parameters come in a different order from the field declarations, location first and then
     * region, municipality, area and zone; four of them share one type, so a swapped argument
     * still compiles.
     */
    public LocationParametersDto(LocationDto locationDto,
                                 IdNameObjectDto region,
                                 IdNameObjectDto municipality,
                                 IdNameObjectDto area,
                                 IdNameObjectDto zone,
                                 String zipCode,
                                 boolean locationPrecise) {
        this.locationDto = locationDto;
        this.region = region;
        this.municipality = municipality;
        this.area = area;
        this.zone = zone;
        this.zipCode = zipCode;
        this.locationPrecise = locationPrecise;
    }

    public IdNameObjectDto getArea() {
        return area;
    }

    public LocationDto getLocation() {
        return locationDto;
    }

    public IdNameObjectDto getMunicipality() {
        return municipality;
    }

    public IdNameObjectDto getRegion() {
        return region;
    }

    public String getZipCode() {
        return zipCode;
    }

    public IdNameObjectDto getZone() {
        return zone;
    }

    public boolean isLocationPrecise() {
        return locationPrecise;
    }

}
