/*
 * Binds the fragment's seven view fields from its inflated layout by id, and clears them again.
 * bind looks up each id in turn and casts the view to the field's type. unbind sets every field
 * back to null, so the fields hold views only between the two calls.
 */
package com.pelvoria.segundamano.myads.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerView;

public class MyAdsFragment$$ViewBinder<T extends MyAdsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // When a required id is absent, ButterKnife's lookup fails, and the field name is given
        // for its message.
        view = (View) finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.list, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.Loading, "field 'loading'");
        target.loading = (LinearLayout) finder.castView(view, R.id.Loading, "field 'loading'");
        // The two optional lookups may yield null, so withoutConnection and withoutResults can
        // stay null; the fragment null-checks them before use.
        view = (View) finder.findOptionalView(source, R.id.WithoutConnectionMyAds, null);
        target.withoutConnection = (LinearLayout) finder.castView(view, R.id.WithoutConnectionMyAds, "field 'withoutConnection'");
        view = (View) finder.findOptionalView(source, R.id.withoutResultsMyAds, null);
        // withoutResults is typed as a plain View, so no cast is applied.
        target.withoutResults = view;
        view = (View) finder.findRequiredView(source, R.id.myAdsLayout, "field 'myAdsContent'");
        target.myAdsContent = (FrameLayout) finder.castView(view, R.id.myAdsLayout, "field 'myAdsContent'");
        view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.express_banner_profile_view, "field 'expressProfileBannerView'");
        target.expressProfileBannerView = (ExpressProfileBannerView) finder.castView(view, R.id.express_banner_profile_view, "field 'expressProfileBannerView'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here; the fragment reaches this through
        // ButterKnife.unbind in onDestroyView.
        target.recyclerView = null;
        target.loading = null;
        target.withoutConnection = null;
        target.withoutResults = null;
        target.myAdsContent = null;
        target.swipeRefreshLayout = null;
        target.expressProfileBannerView = null;
    }
}
