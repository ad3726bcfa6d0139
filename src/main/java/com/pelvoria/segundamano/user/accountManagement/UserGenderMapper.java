/*
 * Maps an API gender value to its display text by position in two parallel arrays copied at
 * construction; matching ignores case, and no match or null gives an empty string.
 */
package com.pelvoria.segundamano.user.accountManagement;

import java.util.Arrays;

public class UserGenderMapper {

    private final String[] apiValues;
    private final String[] displayValues;

    public UserGenderMapper(String[] apiValues, String[] displayValues) {
        this.apiValues = Arrays.copyOf(apiValues, apiValues.length);
        this.displayValues = Arrays.copyOf(displayValues, displayValues.length);
    }

    /**
     * With apiValues M, F and displayValues Male, Female, the input m returns Male.
     */
    public String toDisplayGender(String apiGender) {
        for (int i = 0; i < apiValues.length; i++) {
            if (apiValues[i].equalsIgnoreCase(apiGender)) {
                return displayValues[i];
            }
        }
        return "";
    }
}
