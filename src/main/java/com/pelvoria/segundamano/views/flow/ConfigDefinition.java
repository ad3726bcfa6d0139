/*
 * Settings for the flow layout: orientation, flow direction, gravity, weight sum, wrapping,
 * paddings and spacing. Its getters translate the stored horizontal/vertical and start/end values
 * into main-axis and cross-axis terms for the current orientation.
 */
package com.pelvoria.segundamano.views.flow;

import android.view.Gravity;

public class ConfigDefinition{

    // orientation: 0 horizontal, 1 vertical
    private int orientation = 0;
    private boolean reverseLayout = false;
    private float weightSum = 0.0f;
    private int startPadding;
    private int endPadding;
    private int horizontalSpace;
    private int verticalSpace;
    private boolean wrapEnabled;
    private int gravity = Gravity.START | Gravity.TOP;
    // flow direction: 0 left to right, 1 right to left
    private int flowDirection = 0;

    /**
     * Gravity is reset to 0 here, replacing the START|TOP initializer, so CommonLogic's
     * resolveGravity falls back to LEFT and TOP; wrapping starts enabled.
     */
    public ConfigDefinition() {
        setOrientation(0);
        setReverseLayout(false);
        setWeightSum(0);
        setGravity(0);
        setFlowDirection(0);
        setWrapEnabled(true);
    }

    /**
     * canFit compares a line's length against this value, so it is the wrapping limit along the
     * main axis.
     */
    public int getMainSpace() {
        return orientation == 0 ? horizontalSpace : verticalSpace;
    }

    public int getCrossSpace() {
        return orientation == 0 ? verticalSpace : horizontalSpace;
    }

    public int getGravity() {
        return gravity;
    }

    public int getFlowDirection() {
        return flowDirection;
    }

    public boolean isReverseLayout() {
        return reverseLayout;
    }

    public boolean isWrapEnabled() {
        return wrapEnabled;
    }

    /**
     * In vertical orientation the stored paddings swap roles, so endPadding is reported as the
     * start padding.
     */
    public int getStartPadding() {
        return orientation == 0 ? startPadding : endPadding;
    }

    public int getEndPadding() {
        return orientation == 0 ? endPadding : startPadding;
    }

    public float getWeightSum() {
        return weightSum;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setWeightSum(float weightSum) {
        // Clamping at 0 keeps every weight that weightOf can return non-negative.
        this.weightSum = Math.max(0, weightSum);
    }

    public void setOrientation(int orientation) {
        // Any value other than 1 is stored as 0 (horizontal); setFlowDirection normalises to 0 or
        // 1 the same way.
        this.orientation = orientation == 1 ? orientation : 0;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }

    public void setFlowDirection(int flowDirection) {
        this.flowDirection = flowDirection == 1 ? flowDirection : 0;
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

}
