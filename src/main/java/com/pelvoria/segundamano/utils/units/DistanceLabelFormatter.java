/*
 * Builds the distance label for a search. The number itself comes from DistanceFormatter. Based on
 * the SearchLocationViewModel, that text is then put into the near pattern, the city pattern or
 * the city and postal code pattern, or it is left bare. Only the public two-argument overload
 * looks at the search location. It passes the enabled flag and the location down to the private
 * overloads, which check them in that order.
 */
package com.pelvoria.segundamano.utils.units;

import com.pelvoria.segundamano.ads.views.SearchLocationViewModel;
import com.pelvoria.segundamano.location.LocationViewModel;

public class DistanceLabelFormatter {

    private final DistanceFormatter distanceFormatter;
    private final String distanceAndCityStringResource;
    private final String distanceAndCityAndPostalCodeStringResource;
    private final String distanceAndNearStringResource;

    public DistanceLabelFormatter(DistanceFormatter distanceFormatter,
                                  String distanceAndCityStringResource,
                                  String distanceAndCityAndPostalCodeStringResource,
                                  String distanceAndNearStringResource) {
        this.distanceFormatter = distanceFormatter;
        this.distanceAndCityStringResource = distanceAndCityStringResource;
        this.distanceAndCityAndPostalCodeStringResource = distanceAndCityAndPostalCodeStringResource;
        this.distanceAndNearStringResource = distanceAndNearStringResource;
    }

    public String format(double distance) {
        return distanceFormatter.format(distance);
    }

    /**
     * A null location, or a null or empty city, gives the bare distance text. The postal code is
     * added only when a city is present and the postal code is non-empty.
     */
    private String format(double distance, LocationViewModel location) {
        if(location == null) {
            return distanceFormatter.format(distance);
        }
        if (location.getCity() == null || location.getCity().isEmpty()) {
            return distanceFormatter.format(distance);
        }
        String city = location.getCity();
        String postalCode = location.getPostalCode();
        if(postalCode != null && !postalCode.isEmpty()) {
            return String.format(distanceAndCityAndPostalCodeStringResource,
                    distanceFormatter.format(distance), city, postalCode);
        }
        return String.format(distanceAndCityStringResource,
                distanceFormatter.format(distance), city);
    }

    private String format(double distance, boolean enabled, LocationViewModel location) {
        // When the search location is enabled, the near pattern is used and the location's city
        // and postal code are ignored.
        if(!enabled) {
            return format(distance, location);
        }
        return String.format(distanceAndNearStringResource, distanceFormatter.format(distance));
    }

    public String format(double distance, SearchLocationViewModel searchLocation) {
        // A null search location gives the bare distance label.
        if(searchLocation == null) {
            return format(distance);
        }
        return format(distance, searchLocation.isEnabled(), searchLocation.getLocation());
    }
}
