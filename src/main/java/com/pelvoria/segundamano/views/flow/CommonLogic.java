/*
 * Layout arithmetic for a flow layout, done on LineDefinition and ViewDefinition records rather
 * than on views. splitIntoLines groups views into lines, breaking when a view is forced to a new
 * line or would overflow the main space; positionLines stacks lines along the cross axis and views
 * along the main axis; alignLines then shares leftover space between lines by the container
 * gravity and calls arrangeViews on each line, which shares that line's spare length among its
 * views by weight and applies each view's gravity. alignLines and arrangeViews read the offsets
 * and x values that positionLines stores, so positionLines has to run first.
 */
package com.pelvoria.segundamano.views.flow;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View.MeasureSpec;

import java.util.List;

public class CommonLogic {


    /**
     * Each line's cross offset is the sum of the max cross sizes of the lines before it, and each
     * view's x is the sum of size plus margins of the views before it in its line. Example: lines
     * with cross sizes 40 and 30 get offsets 0 and 40; views of size 10 and 20 with margin sum 4
     * get x 0 and 14.
     */
    public static void positionLines(List<LineDefinition> lines) {

        int horizontalOffset = 0;

        for (LineDefinition line: lines) {
            line.setHorizontalOffset(horizontalOffset);
            horizontalOffset += line.getMaxCrossSize();
            int verticalOffset = 0;
            for (ViewDefinition view: line.getViews()) {
                view.setX(verticalOffset);
                verticalOffset += view.getMainSize() + view.getMarginSum();
            }
        }
    }

    /**
     * Weight defaults to 0, which counts as having a weight, so the config's weightSum is used
     * only for a view given a negative weight.
     */
    private static float weightOf(ViewDefinition view, ConfigDefinition config) {
        return view.hasWeight() ? view.getWeight() : config.getWeightSum();
    }

    /**
     * Free space is mainSize minus the far edge of the last line (its offset plus its max cross
     * size), floored at 0, and is split evenly with integer division. Example: mainSize 200, last
     * line at 100 with cross size 40, three lines: free 60, 20 per line; with 50 free, each line
     * gets 16 and the remainder is dropped.
     */
    public static void alignLines(List<LineDefinition> lines,
                                            int maxCrossSize,
                                            int mainSize,
                                            ConfigDefinition config) {

        final int count = lines.size();
        if (count<=0)return;

        LineDefinition lastLine = lines.get(count - 1);
        int freeSpace = mainSize - (lastLine.getMaxCrossSize() + lastLine.getTotalLength2());
        if (freeSpace<0){
            freeSpace = 0;
        }
        int sizeLine;

        int position = 0;

        for (LineDefinition line: lines) {
            final int gravity = resolveGravity(null, config);
            // the free space is shared evenly between the lines
            sizeLine = Math.round(freeSpace / count);

            int mainDimen = line.getTotalLength();
            int crossDimen = line.getMaxCrossSize();
            // Bounds are maxCrossSize wide and run from position to position + share + the line's
            // cross size, so gravity can move the line inside its share: TOP leaves it at
            // position, CENTER_VERTICAL moves it share/2 further.
            Rect rectOfBounds = makeRect(maxCrossSize, position, sizeLine, crossDimen);
            Rect outRect = new Rect();
            Gravity.apply(gravity, mainDimen, crossDimen, rectOfBounds, outRect);
            position += sizeLine;

            line.setVerticalOffset(line.getVerticalOffset() + outRect.left);        //  main axis
            line.setHorizontalOffset(line.getTotalLength2() + outRect.top);             //  cross axis
            line.setTotalLength(outRect.width());                                   //  main axis
            line.setMaxCrossSize(outRect.height());                                 //  cross axis

            arrangeViews(line, config);
        }
    }

    private static Rect makeRect(int width, int position, int size, int crossDimen){
        Rect result = new Rect();
        result.top = position;
        result.left = 0;
        result.right = width;
        result.bottom = position + size + crossDimen;

        return result;
    }

    /**
     * The line's length minus the end of its last view is divided among the views by weight, and
     * each view is then placed inside its slot by its resolved gravity.
     */
    public static void arrangeViews(LineDefinition line, ConfigDefinition config) {

        List<ViewDefinition> views = line.getViews();
        final int count = views.size();
        if (count<=0)return;

        float totalWeight = 0.0f;
        float weight;

        for (ViewDefinition view: views) {
            totalWeight += weightOf(view, config);
        }

        int sizeView;

        int position;
        final ViewDefinition lastView = views.get(count - 1);
        // This is zero while the line's length still equals the sum built by insertView, because
        // positionLines put the last view's end exactly there.
        int freeSpace = line.getTotalLength() - (lastView.getMainSize() + lastView.getMarginSum() + lastView.getX());
        position = 0;

        for (ViewDefinition view: views) {
            weight = weightOf(view, config);
            // Example: free 90 with weights 1 and 2 gives 30 and 60; with total weight 0 the space
            // is split evenly, 45 each. Total weight is never negative, since weights below 0 are
            // replaced by the weightSum, which is clamped at 0.
            sizeView = totalWeight == 0? freeSpace/count : Math.round(freeSpace * weight / totalWeight);
            final int gravity = resolveGravity(view, config);

            int mainDimen = view.getMainSize() + view.getMarginSum();
            int crossDimen = view.getCrossSize() + view.getPaddingSum();
            Rect rectOfBounds = new Rect();
            rectOfBounds.top = 0;
            rectOfBounds.left = position;
            rectOfBounds.right = mainDimen + sizeView + position;
            rectOfBounds.bottom = line.getMaxCrossSize();

            Rect outRect = new Rect();
            Gravity.apply(gravity, mainDimen, crossDimen, rectOfBounds, outRect);
            position += sizeView;

            // position counts only the extra space handed out so far, because x already covers the
            // earlier views' sizes; so the second view of the example, at x 14 with LEFT gravity,
            // moves to 14 + 30 = 44.
            view.setX(view.getX() + outRect.left);
            view.setY(outRect.top);
            view.setMainSize(outRect.width() - view.getMarginSum());
            view.setCrossSize(outRect.height() - view.getPaddingSum());
        }
    }

    public static int resolveSize(int mode, int specSize, int desiredSize) {
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(specSize, desiredSize);
            default:
                return desiredSize;
        }
    }

    /**
     * The view's override is used if it is non-zero, otherwise the container gravity; any axis
     * still missing is filled from the container, then defaults to LEFT and TOP. Example: override
     * CENTER_HORIZONTAL with container BOTTOM gives CENTER_HORIZONTAL|BOTTOM.
     */
    private static int resolveGravity(ViewDefinition view, ConfigDefinition config) {
        int containerGravity = config.getGravity();
        int viewGravity = view != null && view.hasGravityOverride() ?
                view.getGravityOverride() : containerGravity;
        viewGravity = adjustGravity(viewGravity, config);
        containerGravity = adjustGravity(containerGravity, config);
        if ((viewGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            viewGravity |= (containerGravity & Gravity.HORIZONTAL_GRAVITY_MASK);                //  inherit horizontal gravity from container
        }
        if ((viewGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            viewGravity |= (containerGravity & Gravity.VERTICAL_GRAVITY_MASK);                  //  inherit vertical gravity from container
        }
        if ((viewGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            viewGravity |= Gravity.LEFT;                                                        //  default horizontal gravity is LEFT
        }
        if ((viewGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            viewGravity |= Gravity.TOP;                                                         //  default vertical gravity is TOP
        }
        return viewGravity;
    }

    /**
     * In the right-to-left relative case the result holds only the mirrored horizontal bits:
     * START|TOP becomes RIGHT, losing the vertical bits, which resolveGravity then refills.
     */
    public static int adjustGravity(int gravity, ConfigDefinition config) {
        //
        //  if vertical and not relative, swap horizontal and vertical gravity
        //
        if (config.getOrientation() == 1 &&
                (gravity & Gravity.RELATIVE_LAYOUT_DIRECTION) == 0) {
            // The horizontal mask shifted left by 4 lands on the vertical mask: LEFT becomes TOP
            // and BOTTOM becomes RIGHT; bits outside both masks are dropped.
            gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) << 4 | (gravity & Gravity.VERTICAL_GRAVITY_MASK) >> 4;
        }
        //
        //  if right-to-left and relative, mirror left and right horizontal gravity
        //
        return config.getFlowDirection() == 1 &&
                (gravity & Gravity.RELATIVE_LAYOUT_DIRECTION) != 0 ?
                ((gravity & Gravity.LEFT) == Gravity.LEFT ? Gravity.RIGHT : 0) |
                        ((gravity & Gravity.RIGHT) == Gravity.RIGHT ? Gravity.LEFT : 0) :
                gravity;
    }

    public static void splitIntoLines(List<ViewDefinition> views,
                                      List<LineDefinition> lines,
                                      ConfigDefinition config) {

        LineDefinition currentLine = new LineDefinition(config);
        lines.add(currentLine);

        for (ViewDefinition view: views) {
            // Example: main space 100, line length 70, view size plus margins 40 gives 110, so a
            // new line starts; this applies even to the empty first line, which then stays empty.
            boolean startNewLine = view.isForceNewLine() ||
                    (config.isWrapEnabled() && !currentLine.canFit(view));
            if (startNewLine) {
                currentLine = new LineDefinition(config);
                if (config.getOrientation() == 1 &&
                        config.getFlowDirection() == 1) {
                    lines.add(0, currentLine);              //  vertical, right to left: later lines go first
                }
                else {
                    lines.add(currentLine);
                }
            }
            if (config.getOrientation() == 0 &&
                    config.getFlowDirection() == 1) {
                currentLine.insertView(0, view);    //  horizontal, right to left: later views go first
            }
            else{
                currentLine.addView(view);
            }
        }
    }
}
