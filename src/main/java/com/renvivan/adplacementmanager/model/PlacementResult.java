package com.renvivan.adplacementmanager.model;

/**
 * Holds the result of an ad placement search query.
 * <p></p>
 * An <code>PlacementResult</code> holds a <b>placement id</b> and a <b>{@link PlacementDimension}</b> but
 * never <b>null</b> values.
 * <p></p>
 * If no values are given the result will be an empty object with:
 *
 * <p> placementID  = &quot;&quot; </p>
 * <p> PlacementDimension breakpoint name  = EMPTY </p>
 *
 */
public class PlacementResult {

    private final String placementId;
    private final PlacementDimension placementDimension;

    public PlacementResult(String placementId, PlacementDimension placementDimension) {
        // PlacementStore.find always passes a non-null id and dimension, so these defaults apply
        // only to direct construction.
        this.placementId = placementId == null ? "" : placementId;
        // The default dimension has height 0 and a single accepted width of 0, so
        // getPlacementDimension never returns null.
        this.placementDimension = placementDimension == null ?
                new PlacementDimension("EMPTY", new PlacementDimension.AdHeight(0), new PlacementDimension.AdWidth(0)) :
                placementDimension;
    }

    public PlacementDimension getPlacementDimension() {
        return placementDimension;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "PlacementResult{" +
                "placementId='" + placementId + '\'' +
                ", placementDimension=" + placementDimension +
                '}';
    }
}
