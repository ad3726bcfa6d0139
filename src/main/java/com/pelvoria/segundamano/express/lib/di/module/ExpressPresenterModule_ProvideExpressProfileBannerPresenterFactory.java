/*
 * Static helper the component calls on every profile-banner injection; it builds the presenter
 * through the module and throws a NullPointerException with the given message if the module
 * returns null.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.domain.ExpressAgent;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerPresenter;

import dagger.internal.Preconditions;

public final class ExpressPresenterModule_ProvideExpressProfileBannerPresenterFactory {
  public static ExpressProfileBannerPresenter provideExpressProfileBannerPresenter(ExpressPresenterModule module, ExpressAgent agent) {
    return Preconditions.checkNotNull(
        module.createProfileBannerPresenter(agent),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
