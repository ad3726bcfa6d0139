/*
 * Carries one page of mixed ad search results: the token for the next page, a total count, a
 * request timestamp, the found items and cache metadata (last update time, freshness and whether
 * more ads exist). The constructor is private, so instances come only from the nested Builder,
 * which can copy an existing response with from() and then override single fields; the memory
 * cache uses this to re-stamp stored responses.
 */
package com.oblera.domain.search.repositories.dto;

import com.google.gson.annotations.SerializedName;
import com.oblera.crossdomain.sources.DataSourceDTO;

import java.util.List;

public class SearchMixedAdsResponseDTO implements DataSourceDTO {

    /**
     * Gson maps this field to and from the JSON key "token".
     */
    @SerializedName("token")
    private final String nextPageToken;
    private final long totalItems;
    private final String requestTimeStamp;
    private final List<FoundAdDto> items;
    private long lastUpdated;
    private boolean fresh;
    private boolean hasMoreAds;

    public List<FoundAdDto> getItems() {
        return items;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public long getTotalItems() {
        return totalItems;
    }

    public boolean hasMoreAds() {
        return hasMoreAds;
    }

    /**
     * Freshness is fixed when the response is built and is not recomputed on later calls.
     */
    @Override
    public boolean isFresh() {
        return fresh;
    }

    private SearchMixedAdsResponseDTO(String nextPageToken,
                                      long totalItems,
                                      String requestTimeStamp,
                                      List<FoundAdDto> items,
                                      long lastUpdated,
                                      boolean fresh, boolean hasMoreAds) {
        this.nextPageToken = nextPageToken;
        this.totalItems = totalItems;
        this.requestTimeStamp = requestTimeStamp;
        // The list is stored as given, so appending to it through getItems() changes this
        // response.
        this.items = items;
        this.lastUpdated = lastUpdated;
        this.fresh = fresh;
        this.hasMoreAds = hasMoreAds;
    }

    /**
     * Fields left unset default to null, zero or false, and build() passes the items list through
     * by reference.
     */
    public static class Builder {
        private String token;
        private long totalItems;
        private String requestTimeStamp;
        private boolean fresh;
        private long lastUpdated;
        private boolean hasMoreAds;
        private List<FoundAdDto> items;

        public SearchMixedAdsResponseDTO build() {
            return new SearchMixedAdsResponseDTO(
                    token,
                    totalItems,
                    requestTimeStamp,
                    items,
                    lastUpdated,
                    fresh, hasMoreAds);
        }

        /**
         * Copies every field except fresh, so a rebuilt response is not fresh unless
         * setFresh(true) is also called; the items list is shared, not copied.
         */
        public Builder from(SearchMixedAdsResponseDTO dto) {
            token = dto.getNextPageToken();
            totalItems = dto.getTotalItems();
            requestTimeStamp = dto.getRequestTimeStamp();
            lastUpdated = dto.getLastUpdated();
            items = dto.getItems();
            hasMoreAds = dto.hasMoreAds();
            return this;
        }

        public Builder setFresh(boolean fresh) {
            this.fresh = fresh;
            return this;
        }

        public Builder setHasMoreAds(boolean hasMoreAds) {
            this.hasMoreAds = hasMoreAds;
            return this;
        }

        public Builder setItems(List<FoundAdDto> items) {
            this.items = items;
            return this;
        }

        public Builder setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
            return this;
        }

        public Builder setRequestTimeStamp(String requestTimeStamp) {
            this.requestTimeStamp = requestTimeStamp;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setTotalItems(long totalItems) {
            this.totalItems = totalItems;
            return this;
        }
    }
}
