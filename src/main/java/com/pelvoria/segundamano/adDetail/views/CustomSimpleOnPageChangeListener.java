/*
 * Adapts ViewPager page callbacks to a two-method listener: any scroll movement and the selected
 * page position. The listener must be non-null, because every callback uses it without a check.
 */
package com.pelvoria.segundamano.adDetail.views;

import androidx.viewpager.widget.ViewPager;

public class CustomSimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
    private OnPageChangePosition listener;

    public CustomSimpleOnPageChangeListener(OnPageChangePosition position) {
        this.listener = position;
    }

    interface OnPageChangePosition{
        void onScrolled();
        void onPageChanged(int position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Called on every scroll frame; the position and offsets are not passed on.
            listener.onScrolled();
        }

    @Override
    public void onPageSelected(int position)
    {
        super.onPageSelected(position);
        listener.onPageChanged(position);
    }

    /**
     * Reports a page as selected when the pager itself won't, e.g. the first page on attach.
     */
    public void forcePageSelected(int position)
    {
        // Goes through onPageSelected, so the listener sees exactly the same call as for a real
        // selection.
        onPageSelected(position);
    }
}
