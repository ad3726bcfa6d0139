/*
 * Exposes current and last location queries over an ordered list of LastLocationDataSource
 * instances, which only its Builder can assemble. Each query hands RepositoryPattern.executeQuery
 * the list, the per-source query method and populateLastLocation. How sources are tried and
 * refreshed is left to that helper.
 */
package com.oblera.common.location.repositories;

import com.oblera.common.location.LocationDTO;
import com.oblera.common.location.repositories.sources.LastLocationDataSource;
import com.oblera.crossdomain.sources.RepositoryPattern;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class LocationRepository {

    /**
     * Holds the sources in the order they were added to the builder. The build step guarantees the
     * list has at least one element.
     */
    private final List<LastLocationDataSource> dataSources;

    public static Builder builder() {
        return new Builder();
    }

    public Observable<LocationDTO> getCurrentLocation() {
        return RepositoryPattern.executeQuery(dataSources, LastLocationDataSource::getCurrentLocation, LastLocationDataSource::populateLastLocation);
    }

    public Observable<LocationDTO> getLastLocation() {
        return RepositoryPattern.executeQuery(dataSources, LastLocationDataSource::getLastLocation, LastLocationDataSource::populateLastLocation);
    }

    public static final class Builder {

        private final List<LastLocationDataSource> lastLocationDataSources = new ArrayList<>();

        private Builder() {}

        public Builder addLocationDataSource(LastLocationDataSource locationDataSource) {
            // Nulls are rejected when added, so the list never holds a null source.
            if(locationDataSource == null) {
                throw new IllegalArgumentException("adsSearchDataSource must not be null");
            }

            this.lastLocationDataSources.add(locationDataSource);
            return this;
        }

        public LocationRepository build() {

            // An empty builder fails here rather than producing a repository with nothing to
            // query.
            if(this.lastLocationDataSources.isEmpty()) {
                throw new IllegalStateException("LocationRepository needs at least one LastLocationDataSource");
            }

            return new LocationRepository(this.lastLocationDataSources);
        }
    }

    private LocationRepository(List<LastLocationDataSource> dataSources) {
        this.dataSources = dataSources;
    }
}
