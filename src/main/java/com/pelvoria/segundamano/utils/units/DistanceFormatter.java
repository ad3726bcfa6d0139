/*
 * Turns a distance in metres into a rounded label. Up to 500 it always shows 500 m. Up to 500000
 * it rounds the distance up to the step of the first Rule whose band contains it and shows
 * kilometres. Any larger distance uses the bigger-than pattern with 500 Km.
 */
package com.pelvoria.segundamano.utils.units;

import java.util.ArrayList;
import java.util.List;

public class DistanceFormatter {

    private static final double MAX_KILOMETER = 500;
    private static final double MAX_METERS = 500;

    private String stringResource;
    private String stringResourceBiggerThan;

    private static final List<Rule> RULES = new ArrayList<>();

    static {
        RULES.add(new Rule(500, 1000, 1000));
        RULES.add(new Rule(1000, 10000, 1000));
        RULES.add(new Rule(10000, 20000, 5000));
        RULES.add(new Rule(20000, 100000, 10000));
        RULES.add(new Rule(100000, 500000, 50000));
    }

    public DistanceFormatter(String stringResource, String stringResourceBiggerThan) {
        this.stringResource = stringResource;
        this.stringResourceBiggerThan = stringResourceBiggerThan;
    }

    public String format(double distance) {
        // Any distance of 500 or less, including zero and negative values, gives the same 500 m
        // label.
        if (distance <= MAX_METERS) {
            return String.format(stringResource, MAX_METERS, "m");
        }

        for (Rule rule : RULES) {
            if (rule.contains((distance))) {
                // For example, 1200 falls in (1000, 10000], rounds up to 2000 and is passed as 2.0
                // with Km.
                return String.format(stringResource, rule.getNextStep(distance)/1000, "Km");
            }
        }
        return String.format(stringResourceBiggerThan, MAX_KILOMETER, "Km");
    }
}
