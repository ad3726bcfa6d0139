/*
 * Resolves a placement query to a placement id in four steps: it picks a breakpoint from the
 * device width, loads the site's placement table through a JsonLoader, selects the map for the
 * query's view and breakpoint, and tries the section's keys in order against that map. Loaded
 * tables live in a static cache that every instance shares, keyed by site, so while an entry stays
 * fresh a site is loaded only once. A failed or empty load yields an empty table, so the lookup
 * finds nothing instead of throwing.
 */
package com.renvivan.adplacementmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvivan.adplacementmanager.cache.SimpleCache;
import com.renvivan.adplacementmanager.json.PlacementsJSON;
import com.renvivan.adplacementmanager.json.SectionMapJSON;
import com.renvivan.adplacementmanager.json.loader.JsonLoader;
import com.renvivan.adplacementmanager.json.loader.UrlJsonLoader;
import com.renvivan.adplacementmanager.model.PlacementDimension;
import com.renvivan.adplacementmanager.model.PlacementQuery;
import com.renvivan.adplacementmanager.model.PlacementResult;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlacementStore {
    private static final Logger LOG = Logger.getLogger(PlacementStore.class.getName());

    private static final JsonLoader DEFAULT_JSON_LOADER = new UrlJsonLoader();
    private static final Type TYPE_TOKEN = new TypeToken<PlacementsJSON>() {
    }.getType();
    /**
     * Entries expire after ten idle minutes, and each cache hit restarts the clock, so a site that
     * is read often is not reloaded.
     */
    private static final SimpleCache<PlacementsJSON> PLACEMENTS_CACHE = new SimpleCache<PlacementsJSON>(TimeUnit.MINUTES.toMillis(10));

    private final Context context;
    private final JsonLoader jsonLoader;

    PlacementStore(Context context) {
        this(context, DEFAULT_JSON_LOADER);
    }

    PlacementStore(Context context, JsonLoader jsonLoader) {
        this.context = context;
        // A null loader falls back to the shared URL loader, so jsonLoader is never null.
        this.jsonLoader = jsonLoader == null ? DEFAULT_JSON_LOADER : jsonLoader;
    }

    /**
     * Search and return the placement data.
     *
     * @param placementQuery Query to perform. The query is built collecting this information: Site from
     *                       {@link com.renvivan.adplacementmanager.model.PlacementConfiguration},
     *                       Section metadata from
     *                       {@link com.renvivan.adplacementmanager.model.PlacementConfiguration}
     *                       to find a proper placement.
     * @return A PlacementResult with the placement details or <b>null</b> if no one has been found
     * @see PlacementQuery
     * @see com.renvivan.adplacementmanager.model.PlacementConfiguration
     * @see com.renvivan.adplacementmanager.model.PlacementDimension
     * @see com.renvivan.adplacementmanager.model.PlacementResult
     */
    public PlacementResult find(PlacementQuery placementQuery) {
        // Stays null unless a section key matches, which is how "nothing found" reaches the
        // caller.
        PlacementResult result = null;

        if (placementQuery != null && placementQuery.getPlacementConfiguration() != null) {

            // Null when no ad width fits the device, for example a width of 200, and then no load
            // is attempted.
            PlacementDimension dimension = PlacementDimension.fromDeviceWidth(placementQuery.getDeviceWidth());

            if (dimension != null) {
                PlacementsJSON placementsJSON = loadPlacements(placementQuery.getPlacementConfiguration().getSite());
                // The lookup key is the view plus "_" plus the breakpoint, so view v on a device
                // 320 wide reads entry v_MINWIDTH.
                SectionMapJSON sectionMapJSON = placementsJSON.getByJsonKey(placementQuery.getPlacementConfiguration().getView(), dimension.getBreakpointName());

                String placementId = null;
                if (sectionMapJSON != null) {
                    // Keys run from most to least specific and end with "*", so the first hit is
                    // the best match; with the map {"news": p1, "*": p2}, Section("news","x")
                    // tries news_x and *_x, then news, and returns p1.
                    for (String key : placementQuery.getPlacementConfiguration().getSection().getKeys()) {
                        placementId = sectionMapJSON.get(key);
                        if (placementId != null) {
                            result = new PlacementResult(placementId, dimension);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Always returns a non-null table so find can index it directly; failures are not cached, so
     * the next call for the same site retries the load.
     */
    PlacementsJSON loadPlacements(String site) {
        PlacementsJSON placementsJSON = PLACEMENTS_CACHE.getValue(site);
        if (placementsJSON == null) {
            try {
                String json = jsonLoader.loadJSON(context, site);
                if (json != null && !json.trim().isEmpty()) {
                    // Blank bodies are filtered out above, so only real content reaches Gson; a
                    // new Gson is created for each load.
                    placementsJSON = new Gson().fromJson(json, TYPE_TOKEN);
                    if (placementsJSON != null) {
                        PLACEMENTS_CACHE.putValue(site, placementsJSON);
                    }
                }
            } catch (final Exception e) {
                // Catches loader failures, such as a timeout, and malformed JSON from Gson alike;
                // the error is only logged.
                LOG.log(Level.SEVERE, "Error loading placements for: " + site, e);
            }
        }
        if (placementsJSON == null) {
            placementsJSON = new PlacementsJSON();
        }
        return placementsJSON;
    }
}
