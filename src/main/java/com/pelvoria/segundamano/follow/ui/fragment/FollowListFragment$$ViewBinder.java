/*
 * Binds the layout views of a FollowListFragment to its fields and releases them again, in the
 * shape ButterKnife's ViewBinder interface expects. bind looks up each view by resource id in the
 * given source, requires it to exist and casts it to the field's type. unbind nulls the same eight
 * fields, so the fragment keeps no view references once its view is destroyed. FollowListFragment
 * calls ButterKnife.bind in onViewCreated and ButterKnife.unbind in onDestroyView, and these two
 * calls lead here.
 */
package com.pelvoria.segundamano.follow.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

@SuppressWarnings("unchecked")
public class FollowListFragment$$ViewBinder<T extends FollowListFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup passes a label such as "field 'recyclerView'", which findRequiredView and
     * castView put in the error they raise when the id is missing or the view has another type.
     * errorView and emptyView are plain View fields, so they skip the cast.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.followersAdsNavigation = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.followersAdsNavigation, "field 'followersAdsNavigation'"), R.id.followersAdsNavigation, "field 'followersAdsNavigation'");
        // The layout id is recyclerview in lower case while the field is recyclerView; the lookup
        // uses R.id.recyclerview, so the id must keep this exact spelling.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
        target.errorView = (View) finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
        target.emptyView = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view_image, "field 'emptyImageView'"), R.id.empty_view_image, "field 'emptyImageView'");
        target.emptyTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view_text, "field 'emptyTextView'"), R.id.empty_view_text, "field 'emptyTextView'");
        target.emptyTextViewExtra = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view_text_extra, "field 'emptyTextViewExtra'"), R.id.empty_view_text_extra, "field 'emptyTextViewExtra'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'"), R.id.swipe_container, "field 'swipeRefreshLayout'");
    }

    /**
     * Nulls the same set of fields that bind fills; any field added to bind needs a matching line
     * here.
     */
    @Override
    public void unbind(T target) {
        target.followersAdsNavigation = null;
        target.recyclerView = null;
        target.errorView = null;
        target.emptyView = null;
        target.emptyImageView = null;
        target.emptyTextView = null;
        target.emptyTextViewExtra = null;
        target.swipeRefreshLayout = null;
    }
}
