/*
 * Assigns the given presenter straight into the view's package-private presenter field.
 */
package com.pelvoria.segundamano.express.lib.ui.banner.ad;

public final class ExpressAdBannerView_MembersInjector {

    public static void injectPresenter(ExpressAdBannerView instance, ExpressAdBannerPresenter presenter) {
        instance.presenter = presenter;
    }

}
