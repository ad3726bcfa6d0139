/*
 * ViewPager for zoomable images: a swipe goes to a TouchImageView first, and the pager only
 * changes page when that image cannot pan. A page-change listener added in both constructors
 * resets the zoom of child images once the pager settles on a different page. currentPage records
 * the last settled page so that each change triggers a single reset.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

public class ImageViewTouchViewPager extends ViewPager
{
    private int currentPage;

    /**
     * The listener reaches the pager's children through this weak reference instead of through the
     * pager itself.
     */
    private final WeakReference<ImageViewTouchViewPager> selfRef = new WeakReference<ImageViewTouchViewPager>(this);

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        if(v instanceof TouchImageView)
            return ((TouchImageView)v).canPan(-dx);
        else
            return super.canScroll(v, checkV, dx, x, y);
    }

    private void init() 
    {
        // Read in the constructor, before any adapter is set, so it starts at the pager's initial
        // item.
        currentPage = getCurrentItem();
        addOnPageChangeListener(new SimpleOnPageChangeListener() 
        {
            @Override
            public void onPageSelected(int position) {}

            // Resets the zoom of the newly shown image once the pager settles on another page
            @Override
            public void onPageScrollStateChanged(int state) 
            {
                if (state == ViewPager.SCROLL_STATE_SETTLING && currentPage != getCurrentItem()) 
                {
                    try 
                    {
                        // Each child is searched for a descendant TouchImageView with id 0, and
                        // any match gets its zoom reset.
                        for (int i = 0; i < selfRef.get().getChildCount(); i++)
                        {
                            View v = selfRef.get().getChildAt(i);
                            TouchImageView child = (TouchImageView) v.findViewById(0);
                            if(child != null)
                            {
                                child.resetZoom();
                            }
                        }
                        // Updated only after the loop, so later settling events for the same page
                        // do nothing; a ClassCastException skips this update and only prints the
                        // stack trace.
                        currentPage = getCurrentItem();
                    } 
                    catch (ClassCastException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init();
    }

    public ImageViewTouchViewPager(Context context)
    {
        super(context);
        init();
    }
}
