/*
 * A search-result content object that carries the items found, the filters applied and a category.
 * Its constructor passes "listing" as the type to BaseContent along with the client id and id
 * part. Every filter value is a plain field that callers set directly.
 */
package com.oblera.shared.events.schema.objects;

import java.util.List;

/**
 * A listing holds the search result: list of items and a set of filters used on the search.
 */
public class Listing<T extends SchemaObjectWithType> extends BaseContent {

    public enum SortingType {
        Relevance,
        PublishedTime,
        Other
    }

    /**
     * This can stay null when no filters were applied.
     */
    public Filters filters;
    public List<SchemaObjectWithType> items;
    public String category;

    public Listing(String clientId, String idPart) {
        super(clientId, "listing", idPart);
    }

    /**
     * Nested as a static class so that Gson can create it without an enclosing Listing instance.
     */
    public static class Filters {
        /**
         * Numeric ranges such as prices, rooms and years are kept as strings, so they are written
         * to JSON exactly as the caller gave them.
         */
        public String query;
        public String adType;
        public String minSurface;
        public String minPrice;
        public String minTotalPrice;
        public String minRooms;
        public String maxSurface;
        public String maxPrice;
        public String maxTotalPrice;
        public String maxRooms;
        public String maxLandSurface;
        public String minLandSurface;
        public String maxYear;
        public String minYear;
        public String maxMileage;
        public String minMileage;
        public String newOrUsed;
        public String propertyType;
        public String numResults;
        public String currency;
        public String viewingDate;
        public String workTime;
        public String education;
        public String experience;
        public String fuelType;
        public String transmission;
        public String facility;
        public String region;
        public String floor;
        public String industry;
        public String carTaxCategory;
        public String jobSector;
        public String occupationalCategory;
        /**
         * sorting is the only enum field in Filters, and Gson writes it by constant name, for
         * example "PublishedTime".
         */
        public SortingType sorting;
        public String locality;
        public String postalCode;
        public String publishedTime;
        public String contractType;
        public String contractLength;
        public String ownershipType;
    }
}
