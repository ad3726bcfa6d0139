/*
 * One line of the flow layout: the line's view records, a running main-axis length, the largest
 * cross size among them, and two offsets that CommonLogic writes while positioning and aligning
 * lines.
 */
package com.pelvoria.segundamano.views.flow;

import java.util.ArrayList;
import java.util.List;

public class LineDefinition {

    private final ConfigDefinition config;
    private final List<ViewDefinition> views = new ArrayList<>();
    private int totalLength;
    private int maxCrossSize;

    private int horizontalOffset;
    private int verticalOffset;

    public LineDefinition(ConfigDefinition config) {
        this.config = config;
        this.horizontalOffset = 0;
        this.verticalOffset = 0;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getMaxCrossSize() {
        return maxCrossSize;
    }

    public List<ViewDefinition> getViews() {
        return views;
    }

    /**
     * Returns horizontalOffset, the cross offset that positionLines and alignLines write.
     */
    public int getTotalLength2() {
        return horizontalOffset;
    }

    public void setTotalLength(int totalLength) { this.totalLength = totalLength; }

    public void setMaxCrossSize(int maxCrossSize) { this.maxCrossSize = maxCrossSize; }

    /**
     * Main offset is verticalOffset when horizontal and horizontalOffset when vertical.
     */
    public int getMainOffset() {
        return config.getOrientation() == 0 ? verticalOffset: horizontalOffset;
    }

    public int getCrossOffset() {
        return config.getOrientation() == 0 ? horizontalOffset: verticalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void insertView(int index, ViewDefinition view) {
        views.add(index, view);
        // Each insert adds the view's main size plus margin sum to totalLength and raises
        // maxCrossSize to its cross size plus padding sum if larger; the totals change otherwise
        // only through the setters.
        totalLength = totalLength + view.getMainSize() + view.getMarginSum();
        maxCrossSize = Math.max(maxCrossSize, view.getCrossSize() + view.getPaddingSum());
    }

    public void addView(ViewDefinition view) {
        insertView(views.size(), view);
    }

    public boolean canFit(ViewDefinition view) {
        int mainSize = view.getMainSize() + view.getMarginSum();
        int mainSpace = config.getMainSpace();
        // Example: length 70 and a view of 30 plus 10 margin against a space of 100 gives 110,
        // which does not fit.
        return totalLength + mainSize <= mainSpace;
    }
}
