/*
 * Record of one child in the flow layout: width, height, position, weight, a gravity override, a
 * forced line break and start/end margins and paddings. Its main/cross accessors map onto width,
 * height, x and y according to the config's orientation. It keeps the View it describes but never
 * changes it.
 */
package com.pelvoria.segundamano.views.flow;

import android.view.View;

public class ViewDefinition {

    private int x;
    private int y;

    private int width;
    private int height;
    private float weight;
    private boolean forceNewLine;
    private int gravityOverride;

    private int marginStart;
    private int marginEnd;
    private int paddingStart;
    private int paddingEnd;

    private final View view;
    private final ConfigDefinition config;

    public ViewDefinition(ConfigDefinition config, View view) {
        this.config = config;
        this.view = view;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight =  weight;
    }

    public int getHeight() {
        return height;
    }

    public View getView() {
        return view;
    }

    public int getX() {
        return x;
    }

    public int getMainSize() {
        return config.getOrientation() == 0 ? width : height;
    }

    public int getCrossSize() {
        return config.getOrientation() == 0 ? height : width;
    }

    /**
     * Writes width when horizontal and height when vertical, matching getMainSize, so arrangeViews
     * can store back a main size in either orientation.
     */
    public void setMainSize(int mainSize) {
        if (config.getOrientation() == 0) {
            width = mainSize;
        } else {
            height = mainSize;
        }
    }

    public void setCrossSize(int crossSize) {
        if (config.getOrientation() == 0) {
            height = crossSize;
        } else {
            width = crossSize;
        }
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getMainPosition() {
        return config.getOrientation() == 0 ? x : y;
    }

    public int getCrossPosition() {
        return config.getOrientation() == 0 ? y : x;
    }

    /**
     * Horizontally the main-axis insets are the margins and the cross-axis ones the paddings;
     * vertically they swap. Example: horizontal with margins 4 and 6 gives 10.
     */
    public int getMarginSum() {
        return config.getOrientation() == 0 ?
                marginStart + marginEnd : paddingStart + paddingEnd;
    }

    public int getPaddingSum() {
        return config.getOrientation() == 0 ?
                paddingStart + paddingEnd : marginStart + marginEnd;
    }

    /**
     * Weight starts at 0, which counts here; only a negative weight makes weightOf use the
     * config's weightSum.
     */
    public boolean hasWeight() {
        return weight >= 0;
    }

    public boolean isForceNewLine() {
        return forceNewLine;
    }

    /**
     * 0 means no override, so resolveGravity then uses the container gravity; a gravity of 0
     * cannot be forced per view.
     */
    public boolean hasGravityOverride() {
        return gravityOverride != 0;
    }

    public int getGravityOverride() {
        return gravityOverride;
    }

    public int getWidth() {
        return width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) { this.height = height; }

    public void setInsets(int marginStart, int marginEnd, int paddingStart, int paddingEnd) {
        this.marginStart = marginStart;
        this.paddingStart = paddingStart;
        this.marginEnd = marginEnd;
        this.paddingEnd = paddingEnd;
    }

    public void setForceNewLine(boolean forceNewLine) {
        this.forceNewLine = forceNewLine;
    }

    public void setGravityOverride(int gravityOverride) {
        this.gravityOverride = gravityOverride;
    }
}
