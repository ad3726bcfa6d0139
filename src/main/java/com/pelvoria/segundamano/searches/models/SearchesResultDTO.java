/*
 * Carries a list of saved searches as a data source result, together with a freshness flag
 * required by DataSourceDTO. The presenters read the list to choose between their empty and
 * populated views.
 */
package com.pelvoria.segundamano.searches.models;

import com.oblera.crossdomain.sources.DataSourceDTO;

import java.util.List;

public class SearchesResultDTO implements DataSourceDTO {

    private List<AdsSearch> searches;
    private boolean fresh;

    public SearchesResultDTO(List<AdsSearch> searches) {
        this.searches = searches;
        // The only constructor marks every result as fresh, and no shown code sets the flag to
        // false.
        this.fresh = true;
    }

    @Override
    public boolean isFresh() {
        return fresh;
    }

    public List<AdsSearch> getSearches() {
        return searches;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchesResultDTO)) return false;
        SearchesResultDTO that = (SearchesResultDTO) o;
        return searches.equals(that.searches) &&
                fresh == that.fresh;
    }

    @Override
    public int hashCode() {
        // Mixes the list hash with the flag, for example 31 * h + 1 when the result is fresh, so
        // that equal objects hash alike.
        return 31 * searches.hashCode() + (fresh ? 1 : 0);
    }
}
