/*
 * Wraps a saved-search filter together with the moment it was created and an alert flag. Equality
 * and hashing use both the filter and the creation time, while hasSameFilter compares only the
 * filter. The alert flag can only be set at construction.
 */
package com.pelvoria.segundamano.searches.models;

import java.io.Serializable;

import org.joda.time.DateTime;

public class AdsSearch implements Serializable {

    private VibboFilteredSearch filteredSearch;
    private DateTime creationDate;
    /**
     * Stays false unless the constructor that takes activeAlert is used; nothing here changes it
     * afterwards.
     */
    private boolean alertActive = false;

    public AdsSearch(VibboFilteredSearch filteredSearch, DateTime creationDate) {
        this.filteredSearch = filteredSearch;
        this.creationDate = creationDate;
    }

    public String getSearchId() {
        return filteredSearch.getId();
    }

    public String getSearchLocation() {
        return filteredSearch.getLocationName();
    }

    public VibboFilteredSearch getFilteredSearch() {
        return filteredSearch;
    }

    public String getSearchTitle() {
        return filteredSearch.getTitle();
    }

    public boolean getAlertActive() {
        return alertActive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }

        if (!(o instanceof AdsSearch)){
            return false;
        }

        AdsSearch otherSearch = (AdsSearch) o;
        // The creation time is part of identity, so two wrappers around equal filters that were
        // created at different instants are not equal; use hasSameFilter to ignore the date.
        return this.filteredSearch.equals(otherSearch.filteredSearch)
                && this.creationDate.equals(otherSearch.creationDate);
    }

    @Override
    public int hashCode() {
        // The product of both hashes keeps hashCode consistent with equals, because both fields
        // take part in each.
        return filteredSearch.hashCode() * creationDate.hashCode();
    }

    public boolean hasSameFilter(AdsSearch otherSearch) {
        return this.filteredSearch.equals(otherSearch.getFilteredSearch());
    }

    public AdsSearch(VibboFilteredSearch filteredSearch) {
        // Stamps the search with the current time, so two searches built from the same filter will
        // usually not be equal.
        this(filteredSearch, new DateTime());
    }

    public AdsSearch(VibboFilteredSearch filteredSearch, boolean activeAlert) {
        this(filteredSearch, new DateTime());
        this.alertActive = activeAlert;
    }
}
