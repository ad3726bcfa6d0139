package com.oblera.domain.search.repositories.dto;

/**
 * One key and value of the query that finds an ad on the marketplace.
 */
public class MarketplaceQueryParametersProperty {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
