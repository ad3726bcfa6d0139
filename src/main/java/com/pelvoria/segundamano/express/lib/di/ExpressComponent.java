/*
 * Injection entry points for the widget fragment and the two banner views; each call sets the
 * target's presenter with a newly created presenter bound to the shared agent.
 */
package com.pelvoria.segundamano.express.lib.di;

import com.pelvoria.segundamano.express.lib.ui.banner.ad.ExpressAdBannerView;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerView;
import com.pelvoria.segundamano.express.lib.ui.widget.ExpressWidgetFragment;

public interface ExpressComponent {

    void inject(ExpressWidgetFragment fragment);

    void inject(ExpressAdBannerView expressBannerView);

    void inject(ExpressProfileBannerView expressProfileBannerView);
}
