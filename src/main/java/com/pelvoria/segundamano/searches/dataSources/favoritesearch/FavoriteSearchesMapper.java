/*
 * Converts the favorite-search list returned by the API into a SearchesResultDTO of AdsSearch
 * entries. For each body, apply rebuilds the search from its filters, with the location JSON split
 * into latitude and longitude. It then picks a display title and location name, preferring
 * non-empty metadata and falling back to values read from the raw filters. Resources is held only
 * to format the fallback titles.
 */
package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import android.content.res.Resources;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.SearchesResultDTO;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.google.gson.Gson;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.oblera.formbuilder.entities.LocationMap;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteSearchesMapper implements Function<List<FavoriteSearchResponseBody>, SearchesResultDTO> {

    private Resources resources;

    public FavoriteSearchesMapper(Resources resources) {
        this.resources = resources;
    }

    @Override
    public SearchesResultDTO apply(List<FavoriteSearchResponseBody> favoriteResponse) {
        List<AdsSearch> searches = new ArrayList<>();
        for (FavoriteSearchResponseBody it : favoriteResponse) {
            // The normalized filters feed the search itself, while the title and location
            // fallbacks below read the raw map, because only the raw map still has the location
            // key.
            FilteredSearch filteredSearch = new FilteredSearch(normalizeFilters(it.getFilters()), it.getId());
            FilteredSearch searchRepository = filteredSearch;
            VibboFilteredSearch filteredSearches = new VibboFilteredSearch(searchRepository);
            VibboFilteredSearch vibboFilteredSearch = filteredSearches;

            // getMetadata() is dereferenced without a check, so every body must carry metadata.
            // With query bike and category Sports the title becomes "bike" en Sports; with only
            // the query it is bike alone, unquoted.
            if (it.getMetadata().getQuery() != null && ! it.getMetadata().getQuery().isEmpty()) {
                String title = it.getMetadata().getQuery();
                if (it.getMetadata().getCategory() != null && ! it.getMetadata().getCategory().isEmpty()) {
                    title = "\"" + title + "\"" + " en " + it.getMetadata().getCategory();
                }
                vibboFilteredSearch.setTitle(title);
            } else {
                vibboFilteredSearch.setTitle(buildTitle(it.getFilters()));
            }
            if (it.getMetadata().getLocation() != null && ! it.getMetadata().getLocation().isEmpty()) {
                vibboFilteredSearch.setLocationName(it.getMetadata().getLocation());
            } else {
                vibboFilteredSearch.setLocationName(getLocationAddress(it.getFilters()));
            }

            searches.add(new AdsSearch(vibboFilteredSearch, it.isNotifiable()));
        }
        return new SearchesResultDTO(searches);
    }

    /**
     * Parses the location filter's JSON into a LocationMap with Gson and returns its address. A
     * missing key, an empty value or a null address all yield an empty string.
     */
    private String getLocationAddress(Map<String, String> filters) {
        if (filters.containsKey("location")) {
            String locationJSON = filters.get("location");
            if (!"".equals(locationJSON)) {
                Gson gson = new Gson();
                LocationMap location = gson.fromJson(locationJSON, LocationMap.class);
                if (location.getAddress() != null) {
                    return location.getAddress();
                }
            }
        }
        return "";
    }

    /**
     * A non-empty q becomes the trimmed query in quotes, so q of "  sofa " gives "sofa" with
     * quotes. Even an all-blank q yields a pair of quotes, so the resource titles are used only
     * when q is absent or empty; the first of them formats q into its text.
     */
    private String buildTitle(Map<String, String> filters) {
        String title = "";
        if (filters.containsKey("q") && ! filters.get("q").isEmpty()) {
            title = filters.get("q").trim();
            title = "\"" + title + "\"";
        }

        if (title.isEmpty()) {
            if (filters.containsKey("q")) {
                title = resources.getString(R.string.saved_search_all_categories_title_with_keybord, filters.get("q"));
            } else {
                title = resources.getString(R.string.saved_search_all_categories_title);
            }
        }

        return title;
    }

    /**
     * Replaces the JSON location filter with separate latitude and longitude filters.
     *
     * @param filters map of filters
     * @return filters map with normalized location
     */
    private Map<String, String> normalizeFilters(Map<String, String> filters) {
        // Collects into a HashMap, so the incoming order of the filters is not kept. A location
        // value such as {"latitude":40.4,"longitude":-3.7} becomes latitude "40.4" and longitude
        // "-3.7" as strings.
        Map<String, String> normalizedFilters = new HashMap<>();

        for (Map.Entry<String, String> filter : filters.entrySet()) {
            if ("location".equals(filter.getKey().toString())) {
                JSONObject locationFilter = new JSONObject(filter.getValue().toString());
                normalizedFilters.put("latitude", String.valueOf(locationFilter.getDouble("latitude")));
                normalizedFilters.put("longitude", String.valueOf(locationFilter.getDouble("longitude")));
            } else {
                normalizedFilters.put(filter.getKey().toString(), filter.getValue().toString());
            }
        }

        return normalizedFilters;
    }
}
