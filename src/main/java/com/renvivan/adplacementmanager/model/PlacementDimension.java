/*
 * Maps a device width to one of three breakpoints, each with a fixed ad height and a list of
 * candidate ad widths, and keeps only the widths that fit the device. fromDeviceWidth picks the
 * smallest breakpoint whose widths fit while the next larger one's do not, and falls through to
 * the largest otherwise. It returns null when no width fits at all. The static templates are never
 * returned; each call builds a new instance holding the filtered widths.
 */
package com.renvivan.adplacementmanager.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacementDimension {

    /**
     * With two widths, MINWIDTH fits from a width of 300 upward, and the 320 ad is added once the
     * device reaches 320.
     */
    private static final PlacementDimension MIN_PLACEMENT_DIMENSION = new PlacementDimension("MINWIDTH", new AdHeight(250), new AdWidth(300), new AdWidth(320));
    private static final PlacementDimension MED_PLACEMENT_DIMENSION = new PlacementDimension("MEDWIDTH", new AdHeight(90), new AdWidth(728));
    private static final PlacementDimension MAX_PLACEMENT_DIMENSION = new PlacementDimension("FULLWIDTH", new AdHeight(90), new AdWidth(970));

    private final String breakpointName;
    private final AdHeight adHeight;
    private final List<AdWidth> adWidths;

    PlacementDimension(String breakpointName, AdHeight adHeight, AdWidth... adWidths) {
        this.breakpointName = breakpointName;
        this.adHeight = adHeight;
        this.adWidths = new ArrayList<AdWidth>();
        if (adWidths != null) {
            this.adWidths.addAll(Arrays.asList(adWidths));
        }
    }

    /**
     * Keeps the widths no larger than the device, in their original order; a device 310 wide
     * checked against MINWIDTH keeps only 300.
     */
    private static List<AdWidth> allowedWidths(PlacementDimension placementDimension, Integer deviceWidth) {
        List<AdWidth> allowedWidths = new ArrayList<AdWidth>();
        for (AdWidth adWidth : placementDimension.adWidths) {
            if (deviceWidth >= adWidth.getValue()) {
                allowedWidths.add(adWidth);
            }
        }
        return allowedWidths;
    }

    // True when at least one of the dimension's widths fits in the device width.
    private static boolean allowsWidth(PlacementDimension placementDimension, Integer deviceWidth) {
        boolean allows = false;
        for (AdWidth adWidth : placementDimension.adWidths) {
            if (allows || adWidth.allows(deviceWidth)) {
                allows = true;
            }
        }
        return allows;
    }

    public static PlacementDimension fromDeviceWidth(Integer deviceWidth) {

        PlacementDimension placementDimension = null;

        if (deviceWidth != null) {
            // For example, 320 fits 300 and 320 but not 728, giving MINWIDTH with [300, 320]; 800
            // fits 728 but not 970, giving MEDWIDTH with [728]; 1000 gives FULLWIDTH with [970].
            if (allowsWidth(MIN_PLACEMENT_DIMENSION, deviceWidth)
                    && !allowsWidth(MED_PLACEMENT_DIMENSION, deviceWidth)) {
                placementDimension = new PlacementDimension(
                        MIN_PLACEMENT_DIMENSION.breakpointName,
                        MIN_PLACEMENT_DIMENSION.adHeight,
                        allowedWidths(MIN_PLACEMENT_DIMENSION, deviceWidth).toArray(new AdWidth[0]));
            } else if (allowsWidth(MED_PLACEMENT_DIMENSION, deviceWidth)
                    && !allowsWidth(MAX_PLACEMENT_DIMENSION, deviceWidth)) {
                placementDimension = new PlacementDimension(
                        MED_PLACEMENT_DIMENSION.breakpointName,
                        MED_PLACEMENT_DIMENSION.adHeight,
                        allowedWidths(MED_PLACEMENT_DIMENSION, deviceWidth).toArray(new AdWidth[0]));
            } else {
                // This branch is also reached when the device is narrower than 300, since neither
                // earlier test passes; no width survives then, and the result below is null.
                placementDimension = new PlacementDimension(
                        MAX_PLACEMENT_DIMENSION.breakpointName,
                        MAX_PLACEMENT_DIMENSION.adHeight,
                        allowedWidths(MAX_PLACEMENT_DIMENSION, deviceWidth).toArray(new AdWidth[0]));
            }
        }
        // An empty width list means no ad size fits, as for a width of 200, so null signals "no
        // placement" to callers.
        return placementDimension == null || placementDimension.adWidths == null || placementDimension.adWidths.isEmpty() ? null : placementDimension;
    }

    /**
     * The returned list is newly built on each call, so changing it does not alter the dimension's
     * widths.
     */
    public List<Integer> getAcceptedAdWidths() {
        List<Integer> widths = new ArrayList<Integer>();
        for (AdWidth adWidth : adWidths) {
            widths.add(adWidth.getValue());
        }
        return widths;
    }

    public String getBreakpointName() {
        return breakpointName;
    }

    public Integer getHeight() {
        return adHeight.getValue();
    }

    @Override
    public String toString() {
        return "PlacementDimension{" +
                "breakpointName" + breakpointName +
                '}';
    }

    static class AdWidth extends MonoValue<Integer> {

        AdWidth(Integer value) {
            super(value);
        }

        /**
         * Equal widths fit, so a device 728 wide allows the 728 ad.
         */
        private boolean allows(Integer deviceWidth) {
            return deviceWidth >= getValue();
        }
    }

    static class AdHeight extends MonoValue<Integer> {

        AdHeight(Integer value) {
            super(value);
        }
    }

    /**
     * The private constructor can still be called by the subclasses because they are nested in the
     * same top-level class.
     */
    private static class MonoValue<T> {
        private final T value;

        public T getValue() {
            return value;
        }

        private MonoValue(T value) {
            this.value = value;
        }
    }
}
