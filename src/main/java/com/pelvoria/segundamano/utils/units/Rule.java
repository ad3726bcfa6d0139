/*
 * Holds one distance band that is open at its start and closed at its end. It rounds a distance in
 * that band up to the next multiple of its step.
 */
package com.pelvoria.segundamano.utils.units;

class Rule {
    private int start;
    private int end;
    private int step;

    Rule(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    private boolean isExactStep(double distance) {
        return distance % step == 0;
    }

    boolean contains(double distance) {
        return distance > start && distance <= end;
    }

    double getNextStep(double distance) {
        if (isExactStep(distance)){
            return distance;
        }
        // Counts up from zero in whole steps, so 2300 with a step of 1000 becomes 3000.
        int stepValue = 0;
        while (stepValue < distance) {
            stepValue += step;
        }
        return stepValue;
    }
}
