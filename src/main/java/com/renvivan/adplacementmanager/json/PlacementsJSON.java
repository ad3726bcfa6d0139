/*
 * Maps keys of the form view_breakpoint, as built by getByJsonKey, to section maps parsed from
 * JSON.
 */
package com.renvivan.adplacementmanager.json;

import java.util.HashMap;

public class PlacementsJSON extends HashMap<String, SectionMapJSON> {
    public SectionMapJSON getByJsonKey(String platform, String breakpointName) {
        return this.get(platform + "_" + breakpointName);
    }
}
