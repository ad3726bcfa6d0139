/*
 * Builds and holds the application's object graph. The Builder takes an AppModule and fills in
 * every other module with a default instance. The private constructor then wires forty-one
 * Provider fields in dependency order through initialize. The application, a service and the
 * screens call the matching inject overload, which resolves the objects that type needs and hands
 * them to its members injector. Providers wrapped in DoubleCheck hand out one shared instance for
 * the component's lifetime. The unwrapped providers and the private get* helpers call back into
 * their module or constructor on each request instead of caching, and the helpers cover objects
 * kept in no field, such as the presenters and the my-ads chain.
 */
package com.pelvoria.segundamano.di;

import android.content.Context;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.MainActivity_MembersInjector;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.SgmApplication_MembersInjector;
import com.pelvoria.segundamano.adDetail.ListAdModelMapper;
import com.pelvoria.segundamano.adDetail.ListAdModelMapper_Factory;
import com.pelvoria.segundamano.adDetail.views.DetailFragment;
import com.pelvoria.segundamano.adDetail.views.DetailFragment_MembersInjector;
import com.pelvoria.segundamano.ads.views.AdsListFragment;
import com.pelvoria.segundamano.ads.views.AdsListFragment_MembersInjector;
import com.pelvoria.segundamano.ads.views.GenericAdsFragment;
import com.pelvoria.segundamano.ads.views.GenericAdsFragment_MembersInjector;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator_MembersInjector;
import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;
import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator_Factory;
import com.pelvoria.segundamano.comcenter.views.SimpleAdsProvider;
import com.pelvoria.segundamano.deletionsurvey.views.DeletionSurveyActivity;
import com.pelvoria.segundamano.deletionsurvey.views.DeletionSurveyActivity_MembersInjector;
import com.pelvoria.segundamano.di.module.AgentsConfigModule;
import com.pelvoria.segundamano.di.module.AgentsConfigModule_ProvideMyAdsModuleConfigFactory;
import com.pelvoria.segundamano.di.module.AgentsConfigModule_ProvideUserModuleConfigFactory;
import com.pelvoria.segundamano.di.module.AppModule;
import com.pelvoria.segundamano.di.module.AppModule_ProvideContextFactory;
import com.pelvoria.segundamano.di.module.AppModule_ProvideWeakReferenceContextFactory;
import com.pelvoria.segundamano.di.module.FavoritesModule;
import com.pelvoria.segundamano.di.module.FavoritesModule_ProvideFavoritesAPIFactory;
import com.pelvoria.segundamano.di.module.FavoritesModule_ProvideFavoritesDataSourceFactory;
import com.pelvoria.segundamano.di.module.MessagingModule;
import com.pelvoria.segundamano.di.module.MessagingModule_ProvideAdProviderFactory;
import com.pelvoria.segundamano.di.module.MessagingModule_ProvideAdsApiRestFactory;
import com.pelvoria.segundamano.di.module.MessagingModule_ProvideMessagingAgentConfigurationFactory;
import com.pelvoria.segundamano.di.module.NetworkModule;
import com.pelvoria.segundamano.di.module.NetworkModule_ProvideChuckInterceptorFactory;
import com.pelvoria.segundamano.di.module.NetworkModule_ProvideGsonFactory;
import com.pelvoria.segundamano.di.module.NetworkModule_ProvideOkHttpClientFactory;
import com.pelvoria.segundamano.di.module.PreferencesModule;
import com.pelvoria.segundamano.di.module.PreferencesModule_ProvideVibboSettingsFactory;
import com.pelvoria.segundamano.di.module.SearchModule;
import com.pelvoria.segundamano.di.module.SearchModule_ProvideAdsSearchRestFactory;
import com.pelvoria.segundamano.di.module.TrackingModule;
import com.pelvoria.segundamano.di.module.TrackingModule_ProvideErrorTrackingFactory;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesAPI;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSource;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor_Factory;
import com.pelvoria.segundamano.favorites.views.FavoritesFragment;
import com.pelvoria.segundamano.favorites.views.FavoritesFragment_MembersInjector;
import com.pelvoria.segundamano.myads.MyAdsObjectLocator;
import com.pelvoria.segundamano.myads.MyAdsObjectLocator_Factory;
import com.pelvoria.segundamano.myads.views.MyAdsFragment;
import com.pelvoria.segundamano.myads.views.MyAdsFragment_MembersInjector;
import com.pelvoria.segundamano.myads.views.UserProfileFragment;
import com.pelvoria.segundamano.myads.views.UserProfileFragment_MembersInjector;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsActivity;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsActivity_MembersInjector;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsHelper;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsHelper_Factory;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsPresenter;
import com.pelvoria.segundamano.services.UserInfoService;
import com.pelvoria.segundamano.services.UserInfoService_MembersInjector;
import com.pelvoria.segundamano.user.accountManagement.UserSettingsFragment;
import com.pelvoria.segundamano.user.accountManagement.UserSettingsFragment_MembersInjector;
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsFragment;
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsFragment_MembersInjector;
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsPresenter;
import com.pelvoria.segundamano.user.privacy.PrivacyModule;
import com.pelvoria.segundamano.user.privacy.PrivacyModule_ProvidePrivacyApiInterfaceFactory;
import com.pelvoria.segundamano.user.privacy.PrivacySettingsFragment;
import com.pelvoria.segundamano.user.privacy.PrivacySettingsFragment_MembersInjector;
import com.pelvoria.segundamano.user.privacy.PrivacySettingsPresenter;
import com.pelvoria.segundamano.user.privacy.exportAgent.PrivacyAgent;
import com.pelvoria.segundamano.user.privacy.exportAgent.PrivacyAgent_Factory;
import com.pelvoria.segundamano.user.privacy.exportAgent.PrivacyApiInterface;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity_MembersInjector;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity_MembersInjector;
import com.google.gson.Gson;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.domain.messaging.AdProvider;
import com.oblera.domain.messaging.MessagingAgentConfiguration;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;
import com.oblera.domain.publicuser.repositories.sources.networkAPI.PublicUserApiRest;
import com.oblera.domain.search.FoundAdMapper;
import com.oblera.domain.search.FoundAdMapper_Factory;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI_Factory;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchRest;
import com.renvivan.vibbo.VibboSettings;
import com.renvivan.vibbo.myads.MyAdsAgent;
import com.renvivan.vibbo.myads.MyAdsModule;
import com.renvivan.vibbo.myads.MyAdsModuleConfig;
import com.renvivan.vibbo.myads.MyAdsModule_ProvideAdvertisementsApiFactory;
import com.renvivan.vibbo.myads.MyAdsModule_ProvideMyAdsAgentFactory;
import com.renvivan.vibbo.myads.MyAdsModule_ProvideMyAdsApiFactory;
import com.renvivan.vibbo.myads.datasource.api.AdvertisementsApi;
import com.renvivan.vibbo.myads.datasource.api.MyAdsApi;
import com.renvivan.vibbo.user.auth.ActionUnderscoreTokenPlusDeviceIdQueryInterceptor;
import com.renvivan.vibbo.user.auth.ActionUnderscoreTokenQueryInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor_Factory;
import com.renvivan.vibbo.user.auth.DeviceInterceptor;
import com.renvivan.vibbo.user.auth.DeviceInterceptor_Factory;
import com.renvivan.vibbo.user.auth.PrivateUserAgentFactory;
import com.renvivan.vibbo.user.auth.PublicUserAgentFactory;
import com.renvivan.vibbo.user.auth.PublicUserAgentFactory_Factory;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.auth.UserModule;
import com.renvivan.vibbo.user.auth.UserModuleConfig;
import com.renvivan.vibbo.user.auth.UserModule_GetActionUnderscoreTokenQueryInterceptorFactory;
import com.renvivan.vibbo.user.auth.UserModule_GetPrivateUserAgentFactoryFactory;
import com.renvivan.vibbo.user.auth.UserModule_GetVibboAuthSessionFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideAccountsApiFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideConsentsApiFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideLoggedUserApiFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvidePrivateUserRepositoryApiRestFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvidePublicUserRepositoryApiRestFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideRestBuilderFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideTermsAndConditionsApiFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideTermsAndConditionsCacheFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideUserApiFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideUserFactory;
import com.renvivan.vibbo.user.auth.UserModule_ProvideUserInteractorFactory;
import com.renvivan.vibbo.user.auth.VibboAuthSession;
import com.renvivan.vibbo.user.auth.client.api.LoggedUserApi;
import com.renvivan.vibbo.user.auth.client.api.UserApi;
import com.renvivan.vibbo.user.auth.client.newapi.AccountsApi;
import com.renvivan.vibbo.user.consents.ConsentsAgent;
import com.renvivan.vibbo.user.consents.ConsentsAgent_Factory;
import com.renvivan.vibbo.user.consents.api.ConsentsApi;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsAgent;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsAgent_Factory;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;
import com.renvivan.vibbo.user.termsandconditions.api.TermsAndConditionsApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements AppComponent. The constructor is private, so instances come only from
 * Builder.build(), and each build() yields an independent graph with its own memoized instances.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Every Provider field below is assigned exactly once, inside initialize, and then only read by
   * the inject and get* methods. Java lets a final field be assigned only in a constructor or
   * initializer, and these are set in a separate method, so they cannot be final.
   */
  private Provider<ChuckInterceptor> chuckInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Context> provideContextProvider;

  private Provider<MessagingAgentConfiguration> provideMessagingAgentConfigurationProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<SimpleAdsProvider.AdsApiRest> provideAdsApiRestProvider;

  private Provider<AdProvider> provideAdProvider;

  private Provider<WeakReference<Context>> provideWeakReferenceContextProvider;

  private Provider<ErrorTracking> provideErrorTrackingProvider;

  private Provider<ListAdModelMapper> listAdModelMapperProvider;

  private Provider<FoundAdMapper> foundAdMapperProvider;

  private Provider<AdsSearchRest> provideAdsSearchRestProvider;

  private Provider<AdsSearchAPI> adsSearchAPIProvider;

  private Provider<FavoritesAPI> provideFavoritesAPIProvider;

  private Provider<FavoritesDataSource> provideFavoritesDataSourceProvider;

  private Provider<FavoritesInteractor> favoritesInteractorProvider;

  private Provider<ComCenterObjectLocator> comCenterObjectLocatorProvider;

  private Provider<UserModuleConfig> provideUserModuleConfigProvider;

  private Provider<UserApi> provideUserApiProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() goes back to the module factory rather than reusing
   * a stored session. Each interceptor factory that takes this provider therefore asks for its own
   * session.
   */
  private Provider<VibboAuthSession> getVibboAuthSessionProvider;

  private Provider<DeviceInterceptor> deviceInterceptorProvider;

  private Provider<RestBuilder> provideRestBuilderProvider;

  private Provider<AccountsApi> provideAccountsApiProvider;

  private Provider<ActionUnderscoreTokenQueryInterceptor> getActionUnderscoreTokenQueryInterceptorProvider;

  private Provider<LoggedUserApi> provideLoggedUserApiProvider;

  /**
   * Unscoped like the session provider. Each memoized consumer, such as UserInteractor,
   * ConsentsAgent and TermsAndConditionsAgent, calls get() on it once, when that consumer is first
   * built.
   */
  private Provider<User> provideUserProvider;

  private Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider;

  private Provider<PrivateUserApiRest> providePrivateUserRepositoryApiRestProvider;

  private Provider<PrivateUserAgentFactory> getPrivateUserAgentFactoryProvider;

  private Provider<PublicUserApiRest> providePublicUserRepositoryApiRestProvider;

  private Provider<PublicUserAgentFactory> publicUserAgentFactoryProvider;

  private Provider<TermsAndConditionsCache> provideTermsAndConditionsCacheProvider;

  private Provider<VibboSettings> provideVibboSettingsProvider;

  private Provider<UserInteractor> provideUserInteractorProvider;

  private Provider<NewTermsAndConditionsHelper> newTermsAndConditionsHelperProvider;

  private Provider<ConsentsApi> provideConsentsApiProvider;

  private Provider<PrivacyApiInterface> providePrivacyApiInterfaceProvider;

  private Provider<PrivacyAgent> privacyAgentProvider;

  private Provider<ConsentsAgent> consentsAgentProvider;

  private Provider<TermsAndConditionsApi> provideTermsAndConditionsApiProvider;

  private Provider<TermsAndConditionsAgent> termsAndConditionsAgentProvider;

  /**
   * These three modules are kept as fields because the private get* helpers pass them to static
   * module methods after construction. The other eight modules are used only while initialize
   * runs.
   */
  private final UserModule userModule;

  private final AgentsConfigModule agentsConfigModule;

  private final MyAdsModule myAdsModule;

  /**
   * Receives all eleven modules already non-null from Builder.build(). The three final module
   * fields are assigned before initialize, and initialize receives the same module objects again
   * as parameters.
   */
  private DaggerAppComponent(AppModule appModuleParam, NetworkModule networkModuleParam,
      MessagingModule messagingModuleParam, UserModule userModuleParam,
      AgentsConfigModule agentsConfigModuleParam, MyAdsModule myAdsModuleParam,
      FavoritesModule favoritesModuleParam, SearchModule searchModuleParam,
      TrackingModule trackingModuleParam, PreferencesModule preferencesModuleParam,
      PrivacyModule privacyModuleParam) {
    this.userModule = userModuleParam;
    this.agentsConfigModule = agentsConfigModuleParam;
    this.myAdsModule = myAdsModuleParam;
    initialize(appModuleParam, networkModuleParam, messagingModuleParam, userModuleParam,
        agentsConfigModuleParam, myAdsModuleParam, favoritesModuleParam, searchModuleParam,
        trackingModuleParam, preferencesModuleParam, privacyModuleParam);
  }

  /**
   * Callers must call setAppModule before build(). build() throws if that module was never
   * supplied, and supplies every other module itself.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Calls the module's static method with the shared Context directly, bypassing
   * getVibboAuthSessionProvider. Each call is a separate request to the module, and every
   * interceptor the helpers below create goes through here.
   */
  private VibboAuthSession getVibboAuthSession() {
    return UserModule_GetVibboAuthSessionFactory.getVibboAuthSession(userModule, provideContextProvider.get());
  }

  /**
   * Builds a new presenter on every call. Four of its collaborators are memoized and shared across
   * the component. The User comes from getUser(), which is not cached here, so each presenter gets
   * its own module call for it.
   */
  private NewTermsAndConditionsPresenter getNewTermsAndConditionsPresenter() {
    return new NewTermsAndConditionsPresenter(termsAndConditionsAgentProvider.get(), newTermsAndConditionsHelperProvider.get(), provideUserInteractorProvider.get(), comCenterObjectLocatorProvider.get(), getUser());
  }

  /**
   * A new presenter per call, but all four collaborators come from DoubleCheck providers. For
   * example, two PrivacySettingsFragment injections get two presenters that share one
   * ConsentsAgent, one PrivacyAgent, one locator and one UserInteractor.
   */
  private PrivacySettingsPresenter getPrivacySettingsPresenter() {
    return new PrivacySettingsPresenter(consentsAgentProvider.get(), privacyAgentProvider.get(), comCenterObjectLocatorProvider.get(), provideUserInteractorProvider.get());
  }

  /**
   * Wraps the same shared ConsentsAgent that the privacy presenter receives, so both settings
   * screens work against one agent instance.
   */
  private NotificationsSettingsPresenter getNotificationsSettingsPresenter() {
    return new NotificationsSettingsPresenter(consentsAgentProvider.get());
  }

  /**
   * Each call builds two new interceptors and, through them, makes two getVibboAuthSession calls
   * before handing both interceptors to the config module method.
   */
  private MyAdsModuleConfig getMyAdsModuleConfig() {
    return AgentsConfigModule_ProvideMyAdsModuleConfigFactory.provideMyAdsModuleConfig(agentsConfigModule, getApiGatewayInterceptor(), getActionTokenPlusDeviceIdInterceptor());
  }

  /**
   * Pairs a freshly built config with the shared OkHttpClient. Nothing here is stored, so a later
   * call builds another config and another API.
   */
  private MyAdsApi getMyAdsApi() {
    return MyAdsModule_ProvideMyAdsApiFactory.provideMyAdsApi(myAdsModule, getMyAdsModuleConfig(), provideOkHttpClientProvider.get());
  }

  /**
   * Same construction as getMyAdsApi: a fresh config from getMyAdsModuleConfig and the shared
   * client.
   */
  private AdvertisementsApi getAdvertisementsApi() {
    return MyAdsModule_ProvideAdvertisementsApiFactory.provideAdvertisementsApi(myAdsModule, getMyAdsModuleConfig(), provideOkHttpClientProvider.get());
  }

  /**
   * The agent, its MyAdsApi and its AdvertisementsApi each receive their own config object. That
   * is one getMyAdsModuleConfig call here and one inside each API helper, three configs in all. At
   * two sessions per config, building one agent makes six getVibboAuthSession calls.
   */
  private MyAdsAgent getMyAdsAgent() {
    return MyAdsModule_ProvideMyAdsAgentFactory.provideMyAdsAgent(myAdsModule, getMyAdsModuleConfig(), getMyAdsApi(), getAdvertisementsApi());
  }

  /**
   * Nothing along this chain is memoized. Every inject into MyAdsFragment, DeletionSurveyActivity
   * or UserInfoService builds a separate locator, agent, two APIs and three configs, while the
   * OkHttpClient passed in is the single shared one.
   */
  private MyAdsObjectLocator getMyAdsObjectLocator() {
    return MyAdsObjectLocator_Factory.create(provideOkHttpClientProvider.get(), getMyAdsAgent());
  }

  /**
   * Built directly rather than taken from apiGatewayInterceptorProvider, wrapping a session from
   * getVibboAuthSession. The interceptors that the consents, privacy and private-user API
   * providers receive come from the provider instead and are separate objects.
   */
  private ApiGatewayInterceptor getApiGatewayInterceptor() {
    return new ApiGatewayInterceptor(getVibboAuthSession());
  }

  /**
   * Calls the module method with the shared Context each time it runs. Only
   * getNewTermsAndConditionsPresenter uses it, so each presenter triggers one call.
   */
  private User getUser() {
    return UserModule_ProvideUserFactory.provideUser(userModule, provideContextProvider.get());
  }

  /**
   * Follows the same pattern as getApiGatewayInterceptor: a new interceptor over a session from
   * getVibboAuthSession, used only by getMyAdsModuleConfig.
   */
  private ActionUnderscoreTokenPlusDeviceIdQueryInterceptor getActionTokenPlusDeviceIdInterceptor(
      ) {
    return new ActionUnderscoreTokenPlusDeviceIdQueryInterceptor(getVibboAuthSession());
  }

  /**
   * Assignment order is the dependency order. Each create call receives provider fields by value,
   * so any provider passed as an argument must already be assigned above it, or the factory would
   * hold null and fail on its first get(). DoubleCheck wrappers build nothing until their first
   * get(), so this method only links providers together.
   */
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
      final MessagingModule messagingModuleParam, final UserModule userModuleParam,
      final AgentsConfigModule agentsConfigModuleParam, final MyAdsModule myAdsModuleParam,
      final FavoritesModule favoritesModuleParam, final SearchModule searchModuleParam,
      final TrackingModule trackingModuleParam, final PreferencesModule preferencesModuleParam,
      final PrivacyModule privacyModuleParam) {
    // Context comes first because the chuck interceptor, the com-center locator, session, user,
    // terms cache, favorites data source and settings providers all take it.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
    this.provideMessagingAgentConfigurationProvider = DoubleCheck.provider(MessagingModule_ProvideMessagingAgentConfigurationFactory.create(messagingModuleParam));
    // The shared OkHttpClient is created from the chuck interceptor provider, so that provider is
    // assigned first. Many REST providers below receive this one memoized client, while search
    // takes the chuck interceptor directly instead.
    this.chuckInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideChuckInterceptorFactory.create(networkModuleParam, provideContextProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, chuckInterceptorProvider));
    this.provideGsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));
    // Messaging REST needs both the shared client and Gson, and the ad provider wraps it.
    // ComCenterObjectLocator then combines Context, messaging configuration and that ad provider,
    // and its single instance is injected into the application and three screens.
    this.provideAdsApiRestProvider = DoubleCheck.provider(MessagingModule_ProvideAdsApiRestFactory.create(messagingModuleParam, provideOkHttpClientProvider, provideGsonProvider));
    this.provideAdProvider = DoubleCheck.provider(MessagingModule_ProvideAdProviderFactory.create(messagingModuleParam, provideAdsApiRestProvider));
    this.comCenterObjectLocatorProvider = DoubleCheck.provider(ComCenterObjectLocator_Factory.create(provideContextProvider, provideMessagingAgentConfigurationProvider, provideAdProvider));
    // From here most user-related providers are unscoped, including config, UserApi, session,
    // interceptors, RestBuilder, User and the terms cache. The memoized consumers, such as
    // AccountsApi and UserInteractor, keep the instances DoubleCheck saw on their first creation.
    this.provideUserModuleConfigProvider = AgentsConfigModule_ProvideUserModuleConfigFactory.create(agentsConfigModuleParam);
    this.provideUserApiProvider = UserModule_ProvideUserApiFactory.create(userModuleParam, provideUserModuleConfigProvider);
    this.getVibboAuthSessionProvider = UserModule_GetVibboAuthSessionFactory.create(userModuleParam, provideContextProvider);
    this.deviceInterceptorProvider = DeviceInterceptor_Factory.create(getVibboAuthSessionProvider);
    // RestBuilder combines config, the shared client and the device interceptor. Because it is
    // unscoped, AccountsApi and TermsAndConditionsApi each draw their own builder when first
    // created, and the private-user agent factory draws one on each of its own get() calls.
    this.provideRestBuilderProvider = UserModule_ProvideRestBuilderFactory.create(userModuleParam, provideUserModuleConfigProvider, provideOkHttpClientProvider, deviceInterceptorProvider);
    this.provideAccountsApiProvider = DoubleCheck.provider(UserModule_ProvideAccountsApiFactory.create(userModuleParam, provideRestBuilderProvider));
    this.getActionUnderscoreTokenQueryInterceptorProvider = UserModule_GetActionUnderscoreTokenQueryInterceptorFactory.create(userModuleParam, getVibboAuthSessionProvider);
    // The logged-user API adds the action-token query interceptor on top of the device
    // interceptor. The private-user, consents and privacy APIs instead pair the API gateway
    // interceptor with the device interceptor, and the public-user API uses the device interceptor
    // alone.
    this.provideLoggedUserApiProvider = UserModule_ProvideLoggedUserApiFactory.create(userModuleParam, provideUserModuleConfigProvider, provideOkHttpClientProvider, getActionUnderscoreTokenQueryInterceptorProvider, deviceInterceptorProvider);
    this.provideUserProvider = UserModule_ProvideUserFactory.create(userModuleParam, provideContextProvider);
    this.apiGatewayInterceptorProvider = ApiGatewayInterceptor_Factory.create(getVibboAuthSessionProvider);
    this.providePrivateUserRepositoryApiRestProvider = UserModule_ProvidePrivateUserRepositoryApiRestFactory.create(userModuleParam, provideUserModuleConfigProvider, provideOkHttpClientProvider, apiGatewayInterceptorProvider, deviceInterceptorProvider);
    this.getPrivateUserAgentFactoryProvider = UserModule_GetPrivateUserAgentFactoryFactory.create(userModuleParam, provideRestBuilderProvider, providePrivateUserRepositoryApiRestProvider);
    this.providePublicUserRepositoryApiRestProvider = UserModule_ProvidePublicUserRepositoryApiRestFactory.create(userModuleParam, provideUserModuleConfigProvider, provideOkHttpClientProvider, deviceInterceptorProvider);
    this.publicUserAgentFactoryProvider = PublicUserAgentFactory_Factory.create(providePublicUserRepositoryApiRestProvider);
    this.provideTermsAndConditionsCacheProvider = UserModule_ProvideTermsAndConditionsCacheFactory.create(userModuleParam, provideContextProvider);
    // UserInteractor is the widest node: eight providers besides the module are passed in, so
    // every one of them must be assigned above. DoubleCheck makes it the single interactor given
    // to UserProfileFragment, DetailFragment, UserGalleryListActivity and both presenters that
    // take one.
    this.provideUserInteractorProvider = DoubleCheck.provider(UserModule_ProvideUserInteractorFactory.create(userModuleParam, provideUserApiProvider, provideAccountsApiProvider, provideLoggedUserApiProvider, provideUserProvider, getVibboAuthSessionProvider, getPrivateUserAgentFactoryProvider, publicUserAgentFactoryProvider, provideTermsAndConditionsCacheProvider));
    // The helper is memoized, but the cache provider it receives is not. The helper,
    // UserInteractor and TermsAndConditionsAgent therefore each request their own cache object
    // from the module.
    this.newTermsAndConditionsHelperProvider = DoubleCheck.provider(NewTermsAndConditionsHelper_Factory.create(provideTermsAndConditionsCacheProvider));
    this.provideFavoritesDataSourceProvider = DoubleCheck.provider(FavoritesModule_ProvideFavoritesDataSourceFactory.create(favoritesModuleParam, provideContextProvider));
    // Search REST is built from the chuck interceptor rather than the shared OkHttpClient.
    // AdsSearchAPI wraps it, and that one instance is shared by SearchObjectLocator and the
    // favorites API.
    this.provideAdsSearchRestProvider = DoubleCheck.provider(SearchModule_ProvideAdsSearchRestFactory.create(searchModuleParam, chuckInterceptorProvider));
    this.adsSearchAPIProvider = DoubleCheck.provider(AdsSearchAPI_Factory.create(provideAdsSearchRestProvider));
    this.provideWeakReferenceContextProvider = DoubleCheck.provider(AppModule_ProvideWeakReferenceContextFactory.create(appModuleParam));
    this.provideErrorTrackingProvider = DoubleCheck.provider(TrackingModule_ProvideErrorTrackingFactory.create(trackingModuleParam));
    // The mapper takes the WeakReference-wrapped Context provider, which is separate from
    // provideContextProvider, together with the memoized error tracking.
    this.listAdModelMapperProvider = DoubleCheck.provider(ListAdModelMapper_Factory.create(provideWeakReferenceContextProvider, provideErrorTrackingProvider));
    this.foundAdMapperProvider = DoubleCheck.provider(FoundAdMapper_Factory.create());
    // The favorites API joins the search API with both mappers. FavoritesInteractor then pairs it
    // with the local data source and becomes the one interactor given to the ads-list,
    // generic-ads, favorites and search views.
    this.provideFavoritesAPIProvider = DoubleCheck.provider(FavoritesModule_ProvideFavoritesAPIFactory.create(favoritesModuleParam, adsSearchAPIProvider, listAdModelMapperProvider, foundAdMapperProvider));
    this.favoritesInteractorProvider = DoubleCheck.provider(FavoritesInteractor_Factory.create(provideFavoritesDataSourceProvider, provideFavoritesAPIProvider));
    this.provideConsentsApiProvider = DoubleCheck.provider(UserModule_ProvideConsentsApiFactory.create(userModuleParam, provideUserModuleConfigProvider, provideOkHttpClientProvider, apiGatewayInterceptorProvider, deviceInterceptorProvider));
    // Unscoped settings. ConsentsAgent, being memoized, draws them once when it is first built.
    this.provideVibboSettingsProvider = PreferencesModule_ProvideVibboSettingsFactory.create(preferencesModuleParam, provideContextProvider);
    this.consentsAgentProvider = DoubleCheck.provider(ConsentsAgent_Factory.create(provideConsentsApiProvider, provideUserProvider, provideVibboSettingsProvider));
    this.providePrivacyApiInterfaceProvider = DoubleCheck.provider(PrivacyModule_ProvidePrivacyApiInterfaceFactory.create(privacyModuleParam, provideOkHttpClientProvider, apiGatewayInterceptorProvider, deviceInterceptorProvider));
    this.privacyAgentProvider = DoubleCheck.provider(PrivacyAgent_Factory.create(providePrivacyApiInterfaceProvider));
    this.provideTermsAndConditionsApiProvider = DoubleCheck.provider(UserModule_ProvideTermsAndConditionsApiFactory.create(userModuleParam, provideRestBuilderProvider));
    // Assigned last because it needs the terms API, user, session and cache providers, which are
    // all assigned above.
    this.termsAndConditionsAgentProvider = DoubleCheck.provider(TermsAndConditionsAgent_Factory.create(provideTermsAndConditionsApiProvider, provideUserProvider, getVibboAuthSessionProvider, provideTermsAndConditionsCacheProvider));
  }

  /**
   * Each inject helper passes already-resolved objects to that type's members injector and returns
   * the same instance. The public inject overload ignores that return value.
   */
  private SgmApplication injectSgmApplication(SgmApplication instance) {
    SgmApplication_MembersInjector.injectComCenterObjectLocator(instance, comCenterObjectLocatorProvider.get());
    return instance;
  }

  @Override
  public void inject(SgmApplication app) {
    injectSgmApplication(app);
  }

  private UserInfoService injectUserInfoService(UserInfoService instance) {
    // Each service injection builds a whole new my-ads chain through getMyAdsObjectLocator.
    UserInfoService_MembersInjector.injectMyAdsObjectLocator(instance, getMyAdsObjectLocator());
    return instance;
  }

  @Override
  public void inject(UserInfoService service) {
    injectUserInfoService(service);
  }

  private MyAdsFragment injectMyAdsFragment(MyAdsFragment instance) {
    // Same as the service: a fresh locator per fragment injection, not one shared with other
    // screens.
    MyAdsFragment_MembersInjector.injectObjectLocator(instance, getMyAdsObjectLocator());
    return instance;
  }

  @Override
  public void inject(MyAdsFragment fragment) {
    injectMyAdsFragment(fragment);
  }

  private UserProfileFragment injectUserProfileFragment(UserProfileFragment instance) {
    // Receives the component-wide UserInteractor, the same object DetailFragment and
    // UserGalleryListActivity get.
    UserProfileFragment_MembersInjector.injectUserInteractor(instance, provideUserInteractorProvider.get());
    return instance;
  }

  @Override
  public void inject(UserProfileFragment fragment) {
    injectUserProfileFragment(fragment);
  }

  private DeletionSurveyActivity injectDeletionSurveyActivity(DeletionSurveyActivity instance) {
    // Another full my-ads chain per injection, separate from the one MyAdsFragment holds.
    DeletionSurveyActivity_MembersInjector.injectObjectLocator(instance, getMyAdsObjectLocator());
    return instance;
  }

  @Override
  public void inject(DeletionSurveyActivity deletionSurveyActivity) {
    injectDeletionSurveyActivity(deletionSurveyActivity);
  }

  private DetailFragment injectDetailFragment(DetailFragment instance) {
    DetailFragment_MembersInjector.injectUserInteractor(instance, provideUserInteractorProvider.get());
    return instance;
  }

  @Override
  public void inject(DetailFragment fragment) {
    injectDetailFragment(fragment);
  }

  private UserGalleryListActivity injectUserGalleryListActivity(UserGalleryListActivity instance) {
    UserGalleryListActivity_MembersInjector.injectUserInteractor(instance, provideUserInteractorProvider.get());
    return instance;
  }

  @Override
  public void inject(UserGalleryListActivity activity) {
    injectUserGalleryListActivity(activity);
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // Sets two memoized objects in order. The helper is the same instance the terms presenter
    // receives, so the activity and that presenter share it.
    MainActivity_MembersInjector.injectComCenterObjectLocator(instance, comCenterObjectLocatorProvider.get());
    MainActivity_MembersInjector.injectNewTermsAndConditionsHelper(instance, newTermsAndConditionsHelperProvider.get());
    return instance;
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  private UserSettingsFragment injectUserSettingsFragment(UserSettingsFragment instance) {
    // Receives the shared ComCenterObjectLocator, the same one MainActivity and the application
    // hold.
    UserSettingsFragment_MembersInjector.injectComCenterObjectLocator(instance, comCenterObjectLocatorProvider.get());
    return instance;
  }

  @Override
  public void inject(UserSettingsFragment fragment) {
    injectUserSettingsFragment(fragment);
  }

  private SignInRegisterActivity injectSignInRegisterActivity(SignInRegisterActivity instance) {
    // Its object-locator injector receives the shared ComCenterObjectLocator, not a my-ads
    // locator.
    SignInRegisterActivity_MembersInjector.injectObjectLocator(instance, comCenterObjectLocatorProvider.get());
    return instance;
  }

  @Override
  public void inject(SignInRegisterActivity activity) {
    injectSignInRegisterActivity(activity);
  }

  private AdsListFragment injectAdsListFragment(AdsListFragment instance) {
    // Receives the shared FavoritesInteractor.
    AdsListFragment_MembersInjector.injectFavoritesInteractor(instance, favoritesInteractorProvider.get());
    return instance;
  }

  @Override
  public void inject(AdsListFragment fragment) {
    injectAdsListFragment(fragment);
  }

  private GenericAdsFragment injectGenericAdsFragment(GenericAdsFragment instance) {
    // Shares the favorites interactor with the other ads views through the same DoubleCheck
    // provider.
    GenericAdsFragment_MembersInjector.injectInteractor(instance, favoritesInteractorProvider.get());
    return instance;
  }

  @Override
  public void inject(GenericAdsFragment fragment) {
    injectGenericAdsFragment(fragment);
  }

  private FavoritesFragment injectFavoritesFragment(FavoritesFragment instance) {
    // Same shared interactor, so favorites changes go through one object across these screens.
    FavoritesFragment_MembersInjector.injectInteractor(instance, favoritesInteractorProvider.get());
    return instance;
  }

  @Override
  public void inject(FavoritesFragment favoritesFragment) {
    injectFavoritesFragment(favoritesFragment);
  }

  private SearchObjectLocator injectSearchObjectLocator(SearchObjectLocator instance) {
    // Sets the favorites interactor and then the search API. Both are component-wide instances,
    // and the search API is the same one inside the favorites API.
    SearchObjectLocator_MembersInjector.injectFavoritesInteractor(instance, favoritesInteractorProvider.get());
    SearchObjectLocator_MembersInjector.injectAdsSearchApi(instance, adsSearchAPIProvider.get());
    return instance;
  }

  @Override
  public void inject(SearchObjectLocator view) {
    injectSearchObjectLocator(view);
  }

  private PrivacySettingsFragment injectPrivacySettingsFragment(PrivacySettingsFragment instance) {
    // A new presenter per fragment injection; its collaborators are shared, as
    // getPrivacySettingsPresenter shows.
    PrivacySettingsFragment_MembersInjector.injectPresenter(instance, getPrivacySettingsPresenter());
    return instance;
  }

  @Override
  public void inject(PrivacySettingsFragment fragment) {
    injectPrivacySettingsFragment(fragment);
  }

  private NotificationsSettingsFragment injectNotificationsSettingsFragment(
      NotificationsSettingsFragment instance) {
    // A new presenter per fragment injection over the shared ConsentsAgent.
    NotificationsSettingsFragment_MembersInjector.injectPresenter(instance, getNotificationsSettingsPresenter());
    return instance;
  }

  @Override
  public void inject(NotificationsSettingsFragment notificationsSettingsFragment) {
    injectNotificationsSettingsFragment(notificationsSettingsFragment);
  }

  private NewTermsAndConditionsActivity injectNewTermsAndConditionsActivity(
      NewTermsAndConditionsActivity instance) {
    // Each activity injection builds a new presenter and, through getUser, a new request for the
    // User.
    NewTermsAndConditionsActivity_MembersInjector.injectPresenter(instance, getNewTermsAndConditionsPresenter());
    return instance;
  }

  @Override
  public void inject(NewTermsAndConditionsActivity activity) {
    injectNewTermsAndConditionsActivity(activity);
  }

  /**
   * Collects modules for build(). AppModule must be supplied, and setAppModule is the Builder's
   * only setter, so the other ten modules are always created inside build() with their no-arg
   * constructors.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private MessagingModule messagingModule;

    private UserModule userModule;

    private AgentsConfigModule agentsConfigModule;

    private MyAdsModule myAdsModule;

    private FavoritesModule favoritesModule;

    private SearchModule searchModule;

    private TrackingModule trackingModule;

    private PreferencesModule preferencesModule;

    private PrivacyModule privacyModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException when setAppModule was never called, before any default module
     * is created.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Defaults are stored into the builder's own fields. A second build() therefore reuses the
      // same module objects for a new, independent component with its own providers.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (messagingModule == null) {
        this.messagingModule = new MessagingModule();
      }
      if (userModule == null) {
        this.userModule = new UserModule();
      }
      if (agentsConfigModule == null) {
        this.agentsConfigModule = new AgentsConfigModule();
      }
      if (myAdsModule == null) {
        this.myAdsModule = new MyAdsModule();
      }
      if (favoritesModule == null) {
        this.favoritesModule = new FavoritesModule();
      }
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (trackingModule == null) {
        this.trackingModule = new TrackingModule();
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (privacyModule == null) {
        this.privacyModule = new PrivacyModule();
      }
      // Every call returns a new component, so DoubleCheck singletons such as the OkHttpClient are
      // shared per component, not across components.
      return new DaggerAppComponent(appModule, networkModule, messagingModule, userModule, agentsConfigModule, myAdsModule, favoritesModule, searchModule, trackingModule, preferencesModule, privacyModule);
    }

    public Builder setAppModule(AppModule appModule) {
      // Rejects null at once with a NullPointerException via checkNotNull, and returns this
      // builder so calls can be chained.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

  }
}
