package com.renvivan.adplacementmanager.model;

/**
 * This class holds information need to perform a valid search query: a
 * {@link PlacementConfiguration} and the device width.
 *
 * <br><br>
 * A <code>null</code> configuration is replaced by an empty one and a <code>null</code> device width
 * by <code>0</code>.
 *
 * @see com.renvivan.adplacementmanager.model.PlacementConfiguration
 *
 */
public class PlacementQuery {

    private final PlacementConfiguration placementConfiguration;
    private final Integer deviceWidth;

    public PlacementQuery(PlacementConfiguration placementConfiguration, Integer deviceWidth) {
        // A null configuration gets null site and view and an empty Section, so
        // getPlacementConfiguration never returns null.
        this.placementConfiguration = placementConfiguration == null ? new PlacementConfiguration(null, null, null) : placementConfiguration;
        // A width of 0 gives no PlacementDimension, so PlacementStore.find returns null for this
        // query.
        this.deviceWidth = deviceWidth == null ? 0 : deviceWidth;
    }

    public Integer getDeviceWidth() {
        return deviceWidth;
    }

    public PlacementConfiguration getPlacementConfiguration() {
        return placementConfiguration;
    }

    @Override
    public String toString() {
        return "PlacementQuery{" +
                "placementConfiguration=" + placementConfiguration +
                ", deviceWidth=" + deviceWidth +
                '}';
    }
}
