/*
 * Creates each presenter type around an ExpressAgent. The component calls these methods on every
 * injection without caching the result, so each view gets a new presenter, while the agent passed
 * in is the single shared instance.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.domain.ExpressAgent;
import com.pelvoria.segundamano.express.lib.ui.banner.ad.ExpressAdBannerPresenter;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerPresenter;
import com.pelvoria.segundamano.express.lib.ui.widget.ExpressWidgetPresenter;

public class ExpressPresenterModule {
    public ExpressAdBannerPresenter createAdBannerPresenter(ExpressAgent agent) {
        return new ExpressAdBannerPresenter(agent);
    }

    public ExpressProfileBannerPresenter createProfileBannerPresenter(ExpressAgent agent) {
        return new ExpressProfileBannerPresenter(agent);
    }

    public ExpressWidgetPresenter createWidgetPresenter(ExpressAgent agent) {
        return new ExpressWidgetPresenter(agent);
    }
}
