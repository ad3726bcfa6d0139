/*
 * Identifies a request for filtered ads by its search and page token, plus a refresh flag that
 * makes the memory cache drop its stored entry.
 */
package com.oblera.domain.search.repositories.sources;

import com.oblera.domain.search.repositories.FilteredSearch;

public class AdsRequest {
    private FilteredSearch search;
    private String token;
    private boolean refresh;

    public AdsRequest(FilteredSearch search, String token, boolean refresh) {
        this.search = search;
        this.token = token;
        this.refresh = refresh;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof AdsRequest)) {
            return false;
        }

        AdsRequest other = (AdsRequest) obj;

        // Equality needs both tokens and both searches to be non-null and equal; refresh is
        // ignored, and two requests with null tokens are equal only when they are the same
        // instance.
        if (other.getToken() != null && other.getToken().equals(getToken()) &&
                other.getSearch() != null && other.getSearch().equals(getSearch())) {
            result = true;
        }

        return result;
    }

    public FilteredSearch getSearch() {
        return search;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        // Sums the search and token hashes when both are set, uses the search hash alone when the
        // token is null, and returns 0 when the search is null.
        return search != null && this.token != null
                ? search.hashCode() + this.token.hashCode() : search != null ? search.hashCode() : 0;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
