/*
 * Loads a text-links block into a container for ads that have a marketplace URL and are not from
 * store sellers. Each qualifying showData builds a query from a fixed code, the container's
 * current width and the ad's marketplace params. It then removes the view added by the previous
 * call and adds the loader's new view before loading. The container is made visible only on this
 * path and is otherwise left as it was.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.renvivan.textlinks.TextLinksLoader;
import com.renvivan.textlinks.model.TextLinksDetailQuery;

public class MarketPlaceSection implements ViewSection<AdViewModel> {

    private final LinearLayout container;
    /**
     * The view added last, kept so the next call can remove it before adding its own.
     */
    private View textLinksView;

    public MarketPlaceSection(LinearLayout container) {
        this.container = container;
    }

    @Override
    public void showData(AdViewModel data) {
        if (container != null && !TextUtils.isEmpty(data.getMarketplaceUrl()) && container.getContext() != null && !data.isStoreSeller()) {
            // The width is read at call time, and View.getWidth returns 0 before the container has
            // been laid out.
            TextLinksDetailQuery query = new TextLinksDetailQuery("VB", container.getWidth(), data.getMarketplaceParams());
            TextLinksLoader textLinksLoader = new TextLinksLoader(container.getContext());
            if (this.textLinksView != null) {
                container.removeView(this.textLinksView);
            }
            this.textLinksView = textLinksLoader.getTextLinksView();

            // The links view is attached before loading starts. Each call replaces the view added
            // by the previous call.
            container.addView(textLinksView);
            textLinksLoader.load(query);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void hide() {
    }

}
