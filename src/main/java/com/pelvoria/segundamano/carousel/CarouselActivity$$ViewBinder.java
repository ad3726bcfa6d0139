/*
 * Binds the carousel activity's pager, skip and next buttons, page indicator and button bar by id,
 * failing if any of them is missing from the layout. Each view except the button bar is cast to
 * its field's type; the bar stays a plain View. unbind nulls all five fields so no view outlives
 * the layout.
 */
package com.pelvoria.segundamano.carousel;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class CarouselActivity$$ViewBinder<T extends CarouselActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.vp_carousel, "field 'viewPager'"), R.id.vp_carousel, "field 'viewPager'");
        target.buttonSkip = finder.castView((View) finder.findRequiredView(source, R.id.buttonSkip, "field 'buttonSkip'"), R.id.buttonSkip, "field 'buttonSkip'");
        target.indicator = finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'"), R.id.indicator, "field 'indicator'");
        target.buttonNext = finder.castView((View) finder.findRequiredView(source, R.id.buttonNext, "field 'buttonNext'"), R.id.buttonNext, "field 'buttonNext'");
        target.buttonsLayout = finder.findRequiredView(source, R.id.buttonsLayout, "field 'buttonsLayout'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.buttonSkip = null;
        target.indicator = null;
        target.buttonNext = null;
        target.buttonsLayout = null;
    }
}
