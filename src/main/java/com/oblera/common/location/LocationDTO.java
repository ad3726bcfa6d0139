package com.oblera.common.location;

import com.oblera.crossdomain.sources.DataSourceDTO;

/**
 * Location data plus a flag that tells DataSourceDTO consumers whether the value counts as fresh.
 */
public class LocationDTO extends Location implements DataSourceDTO {

    private final boolean fresh;

    /**
     * @param latitude The latitude
     * @param longitude The longitude
     * @param address The address string
     * @param locality The locality
     * @param freshLocation Whether the location is fresh
     */
    public LocationDTO(double latitude, double longitude, String address, String locality, boolean freshLocation) {
        super(latitude, longitude, address, locality);
        this.fresh = freshLocation;
    }

    @Override
    public boolean isFresh() {
        return fresh;
    }

}
