/*
 * Static helper the component calls on every ad-banner injection; it builds the presenter through
 * the module and throws a NullPointerException with the given message if the module returns null.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.domain.ExpressAgent;
import com.pelvoria.segundamano.express.lib.ui.banner.ad.ExpressAdBannerPresenter;

import dagger.internal.Preconditions;

public final class ExpressPresenterModule_ProvideExpressAdBannerPresenterFactory {
  public static ExpressAdBannerPresenter provideExpressAdBannerPresenter(ExpressPresenterModule module, ExpressAgent agent) {
    return Preconditions.checkNotNull(
        module.createAdBannerPresenter(agent),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
