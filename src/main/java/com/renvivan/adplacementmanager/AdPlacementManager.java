package com.renvivan.adplacementmanager;

import android.content.Context;

import com.renvivan.adplacementmanager.model.PlacementQuery;
import com.renvivan.adplacementmanager.model.PlacementResult;

/**
 * This class allows you to query for ad placements.
 * <br>
 * This class offers the search of ad placement to use in an AdView with the getPlacementData method.
 *
 * @see PlacementResult
 */
@SuppressWarnings("UnusedDeclaration")
public class AdPlacementManager {

    private PlacementStore placementStore;

    /**
     * Creates an AdPlacementManager from an Application context.
     *
     * @param context An application context.
     */
    public AdPlacementManager(Context context) {
        this.placementStore = new PlacementStore(context);
    }

    /**
     * Search and return the placement data to use to show an ad in it.
     *
     * @param placementQuery Query to perform. The query is built collecting this information: Site from
     *                       {@link com.renvivan.adplacementmanager.model.PlacementConfiguration},
     *                       Section metadata from
     *                       {@link com.renvivan.adplacementmanager.model.PlacementConfiguration}
     *                       to find a proper placement.
     * @return A PlacementResult with the placement details or <b>null</b> if no one has been found.
     * @see PlacementQuery
     */
    public PlacementResult getPlacementData(PlacementQuery placementQuery) {
        // Returns null when nothing matches. Loading failures are logged inside the store and are
        // not thrown here.
        return this.placementStore.find(placementQuery);
    }


    /**
     * Package-private constructor that injects a ready store, for example one built with a
     * different JsonLoader. Placements cached by any store are shared, because that cache is
     * static.
     */
    AdPlacementManager(PlacementStore placementStore) {
        this.placementStore = placementStore;
    }
}
