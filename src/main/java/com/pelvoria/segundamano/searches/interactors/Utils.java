package com.pelvoria.segundamano.searches.interactors;

import com.oblera.domain.search.repositories.FilteredSearch;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import java.util.List;
import java.util.Map;

/**
 * Builds the search that a semantic search URL stands for from the params the search API
 * answers, each a {"key": ..., "value": ...} pair, added to the given fields in their order.
 */
public final class Utils {

    private Utils() {
    }

    public static VibboFilteredSearch createFilteredSearchFromFilters(Map<String, String> fields,
            List<Object> params) {
        if (params != null) {
            for (Object param : params) {
                if (param instanceof Map) {
                    Object key = ((Map<?, ?>) param).get("key");
                    Object value = ((Map<?, ?>) param).get("value");
                    if (key != null && value != null) {
                        fields.put(key.toString(), value.toString());
                    }
                }
            }
        }
        return new VibboFilteredSearch(new FilteredSearch(fields));
    }
}
