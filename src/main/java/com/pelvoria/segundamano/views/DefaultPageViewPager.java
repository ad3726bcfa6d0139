/*
 * Lets a caller choose the page this pager first shows by writing a page index into ViewPager's
 * private restored-item field through reflection. If the field can't be found or written, the
 * error is reported and the pager keeps its normal start page.
 */
package com.pelvoria.segundamano.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.utils.HackyViewPager;

import java.lang.reflect.Field;

public class DefaultPageViewPager extends HackyViewPager {
    private ErrorTracking errorTracking = new ExceptionTrackingImpl();

    public DefaultPageViewPager(Context context) {
        super(context);
    }

    public void setDefaultPage(int defaultPage) {
        try {
            // ViewPager reads mRestoredCurItem when an adapter is attached, so this call has to
            // happen before setAdapter for the chosen page to be used.
            Field field = ViewPager.class.getDeclaredField("mRestoredCurItem");
            field.setAccessible(true);
            field.set(this, defaultPage);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            errorTracking.trackError(e);
        }
    }

    public DefaultPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
