/*
 * Assigns the given presenter straight into the profile view's package-private presenter field.
 */
package com.pelvoria.segundamano.express.lib.ui.banner.profile;

public final class ExpressProfileBannerView_MembersInjector {

    public static void injectPresenter(ExpressProfileBannerView instance, ExpressProfileBannerPresenter presenter) {
        instance.presenter = presenter;
    }

}
