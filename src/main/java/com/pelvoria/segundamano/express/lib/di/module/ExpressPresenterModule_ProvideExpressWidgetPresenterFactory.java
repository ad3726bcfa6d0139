/*
 * Static helper the component calls on every widget-fragment injection; it builds the presenter
 * through the module and throws a NullPointerException carrying the message if the module returns
 * null.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.domain.ExpressAgent;
import com.pelvoria.segundamano.express.lib.ui.widget.ExpressWidgetPresenter;

import dagger.internal.Preconditions;

public final class ExpressPresenterModule_ProvideExpressWidgetPresenterFactory {
  public static ExpressWidgetPresenter provideExpressWidgetPresenter(ExpressPresenterModule module, ExpressAgent agent) {
    return Preconditions.checkNotNull(
        module.createWidgetPresenter(agent),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
