/*
 * Builds the dependency graph for the three Express views and injects a presenter into each.
 * Construction wires providers in order: API, repository, emitter, then agent, each wrapped in
 * DoubleCheck so its value is created on the first get and reused afterward. The API and emitter
 * are read from the Express singleton only when first requested, so building the component does
 * not need Express.initialize, but the first injection does. Presenters are not cached: every
 * inject call creates a new presenter around the one shared agent.
 */
package com.pelvoria.segundamano.express.lib.di;

import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;
import com.pelvoria.segundamano.express.lib.di.module.ExpressApiModule;
import com.pelvoria.segundamano.express.lib.di.module.ExpressApiModule_ProvideExpressApiFactory;
import com.pelvoria.segundamano.express.lib.di.module.ExpressModule;
import com.pelvoria.segundamano.express.lib.di.module.ExpressModule_ProvideNewMessageEventEmitterFactory;
import com.pelvoria.segundamano.express.lib.di.module.ExpressPresenterModule;
import com.pelvoria.segundamano.express.lib.di.module.ExpressPresenterModule_ProvideExpressAdBannerPresenterFactory;
import com.pelvoria.segundamano.express.lib.di.module.ExpressPresenterModule_ProvideExpressProfileBannerPresenterFactory;
import com.pelvoria.segundamano.express.lib.di.module.ExpressPresenterModule_ProvideExpressWidgetPresenterFactory;
import com.pelvoria.segundamano.express.lib.di.module.ExpressRepositoryModule;
import com.pelvoria.segundamano.express.lib.di.module.ExpressRepositoryModule_ProvideExpressRepositoryFactory;
import com.pelvoria.segundamano.express.lib.domain.ExpressAgent;
import com.pelvoria.segundamano.express.lib.domain.ExpressAgent_Factory;
import com.pelvoria.segundamano.express.lib.domain.NewMessageEventEmitter;
import com.pelvoria.segundamano.express.lib.domain.repository.ExpressRepository;
import com.pelvoria.segundamano.express.lib.ui.banner.ad.ExpressAdBannerPresenter;
import com.pelvoria.segundamano.express.lib.ui.banner.ad.ExpressAdBannerView;
import com.pelvoria.segundamano.express.lib.ui.banner.ad.ExpressAdBannerView_MembersInjector;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerPresenter;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerView;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerView_MembersInjector;
import com.pelvoria.segundamano.express.lib.ui.widget.ExpressWidgetFragment;
import com.pelvoria.segundamano.express.lib.ui.widget.ExpressWidgetFragment_MembersInjector;
import com.pelvoria.segundamano.express.lib.ui.widget.ExpressWidgetPresenter;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerExpressComponent implements ExpressComponent {
  /**
   * These four providers are assigned once in initialize and only read afterward.
   */
  private Provider<NewMessageEventEmitter> messageEmitterProvider;

  private Provider<ExpressApi> apiProvider;

  private Provider<ExpressRepository> repositoryProvider;

  private Provider<ExpressAgent> agentProvider;

  /**
   * Stored because the presenter methods call the module directly instead of going through
   * providers.
   */
  private final ExpressPresenterModule presenterModule;

  private DaggerExpressComponent(ExpressModule expressModule, ExpressPresenterModule presenterModule,
      ExpressRepositoryModule repositoryModule, ExpressApiModule apiModule) {
    this.presenterModule = presenterModule;
    initialize(expressModule, presenterModule, repositoryModule, apiModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: ExpressAgent_Factory.create receives the provider objects themselves, so
   * repositoryProvider and messageEmitterProvider must already be assigned when it runs.
   */
  private void initialize(ExpressModule expressModule, ExpressPresenterModule presenterModule,
      ExpressRepositoryModule repositoryModule, ExpressApiModule apiModule) {
    // The inline assignment stores the API provider in its field while also passing that same
    // cached provider to the repository factory.
    this.repositoryProvider =
        DoubleCheck.provider(
            ExpressRepositoryModule_ProvideExpressRepositoryFactory.create(
                repositoryModule,
                apiProvider = DoubleCheck.provider(ExpressApiModule_ProvideExpressApiFactory.create(apiModule))));
    this.messageEmitterProvider =
        DoubleCheck.provider(ExpressModule_ProvideNewMessageEventEmitterFactory.create(expressModule));
    this.agentProvider =
        DoubleCheck.provider(
            ExpressAgent_Factory.create(
                repositoryProvider, messageEmitterProvider));
  }

  @Override
  public void inject(ExpressWidgetFragment expressWidgetFragment) {
    injectWidgetFragment(expressWidgetFragment);
  }

  @Override
  public void inject(ExpressAdBannerView expressAdBannerView) {
    injectAdBannerView(expressAdBannerView);
  }

  @Override
  public void inject(ExpressProfileBannerView expressProfileBannerView) {
    injectProfileBannerView(expressProfileBannerView);
  }

  /**
   * Each call asks widgetPresenter for a fresh presenter, so two fragments get two distinct
   * presenters that share one agent.
   */
  private ExpressWidgetFragment injectWidgetFragment(ExpressWidgetFragment instance) {
    ExpressWidgetFragment_MembersInjector.injectPresenter(
        instance, widgetPresenter());
    return instance;
  }

  private ExpressAdBannerView injectAdBannerView(ExpressAdBannerView instance) {
    ExpressAdBannerView_MembersInjector.injectPresenter(
        instance, adBannerPresenter());
    return instance;
  }

  private ExpressProfileBannerView injectProfileBannerView(
      ExpressProfileBannerView instance) {
    ExpressProfileBannerView_MembersInjector.injectPresenter(
        instance, profileBannerPresenter());
    return instance;
  }

  /**
   * agentProvider is a DoubleCheck provider, so every banner and widget presenter receives the
   * same ExpressAgent instance.
   */
  private ExpressAdBannerPresenter adBannerPresenter() {
    return ExpressPresenterModule_ProvideExpressAdBannerPresenterFactory.provideExpressAdBannerPresenter(
        presenterModule, agentProvider.get());
  }

  private ExpressProfileBannerPresenter profileBannerPresenter() {
    return ExpressPresenterModule_ProvideExpressProfileBannerPresenterFactory.provideExpressProfileBannerPresenter(
        presenterModule, agentProvider.get());
  }

  private ExpressWidgetPresenter widgetPresenter() {
    return ExpressPresenterModule_ProvideExpressWidgetPresenterFactory.provideExpressWidgetPresenter(
        presenterModule, agentProvider.get());
  }

  /**
   * Collects the modules; build replaces any module still null with a default instance, so the
   * component always receives four non-null modules.
   */
  public static final class Builder {
    private ExpressRepositoryModule repositoryModule;

    private ExpressApiModule apiModule;

    private ExpressModule expressModule;

    private ExpressPresenterModule presenterModule;

    private Builder() {
    }

    public ExpressComponent build() {
      if (expressModule == null) {
        expressModule = new ExpressModule();
      }
      if (presenterModule == null) {
        presenterModule = new ExpressPresenterModule();
      }
      if (repositoryModule == null) {
        repositoryModule = new ExpressRepositoryModule();
      }
      if (apiModule == null) {
        apiModule = new ExpressApiModule();
      }
      return new DaggerExpressComponent(expressModule, presenterModule, repositoryModule, apiModule);
    }
  }
}
