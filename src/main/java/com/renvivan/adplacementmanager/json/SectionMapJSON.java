package com.renvivan.adplacementmanager.json;

import java.util.HashMap;

/**
 * One view and breakpoint of the placements JSON: section key to placement id.
 */
public class SectionMapJSON extends HashMap<String, String> {
}
