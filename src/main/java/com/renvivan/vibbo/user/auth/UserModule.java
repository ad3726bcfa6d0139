/*
 * Supplies the objects the user-auth code depends on: Retrofit and OkHttp clients, the agent
 * factory, the persisted User and session, and the UserInteractor. Each network client is derived
 * from the shared OkHttpClient through newBuilder, so the base client is left unchanged. The
 * device interceptor is always added, plus the gateway interceptor or the action-token query
 * interceptor depending on the API. Gateway clients use config.gatewayUrl, logged-user calls
 * config.blocketApiUrl, and RestBuilder-based APIs config.userUrl.
 */
package com.renvivan.vibbo.user.auth;

import android.content.Context;

import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;
import com.oblera.domain.publicuser.repositories.sources.networkAPI.PublicUserApiRest;
import com.renvivan.vibbo.user.auth.client.api.LoggedUserApi;
import com.renvivan.vibbo.user.auth.client.api.UserApi;
import com.renvivan.vibbo.user.auth.client.api.UserApiBuilder;
import com.renvivan.vibbo.user.auth.client.newapi.AccountsApi;
import com.renvivan.vibbo.user.consents.api.ConsentsApi;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;
import com.renvivan.vibbo.user.termsandconditions.api.TermsAndConditionsApi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserModule {

  /**
   * Both RxJava 1 and RxJava 2 call adapters are registered so an interface may return either
   * library's types; bodies go through Gson.
   */
  private Retrofit getRetrofit(String endpoint, OkHttpClient okHttpClient) {
    Retrofit.Builder builder = new Retrofit.Builder();
    builder.baseUrl(endpoint);
    builder.client(okHttpClient);
    builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    builder.addConverterFactory(GsonConverterFactory.create());
    return builder.build();
  }

  /**
   * newBuilder shares the base client's connection pool and dispatcher but gives this client its
   * own interceptor list.
   */
  private OkHttpClient provideDeviceInterceptorOkHttpClient(OkHttpClient okHttpClient,
                                                            DeviceInterceptor deviceInterceptor) {
    return okHttpClient.newBuilder().addInterceptor(deviceInterceptor).build();
  }

  AccountsApi provideAccountsApi(RestBuilder restBuilder) {
    return restBuilder.build(AccountsApi.class);
  }

  com.renvivan.vibbo.user.auth.ActionUnderscoreTokenQueryInterceptor getActionUnderscoreTokenQueryInterceptor(VibboAuthSession vibboAuthSession){
    return new com.renvivan.vibbo.user.auth.ActionUnderscoreTokenQueryInterceptor(vibboAuthSession);
  }

  ConsentsApi provideConsentsApi(UserModuleConfig config,
                                 OkHttpClient okHttpClient,
                                 ApiGatewayInterceptor apiGatewayInterceptor,
                                 DeviceInterceptor deviceInterceptor) {
    // OkHttp runs application interceptors in the order added: device first, then gateway.
    final OkHttpClient client = okHttpClient.newBuilder()
        .addInterceptor(deviceInterceptor)
        .addInterceptor(apiGatewayInterceptor)
        .build();
    return getRetrofit(config.gatewayUrl, client).create(ConsentsApi.class);
  }

  LoggedUserApi provideLoggedUserApi(UserModuleConfig config,
                                     OkHttpClient okHttpClient,
                                     com.renvivan.vibbo.user.auth.ActionUnderscoreTokenQueryInterceptor actionUnderscoreTokenQueryInterceptor,
                                     DeviceInterceptor deviceInterceptor) {

    // Device interceptor runs first, then the one that adds the action token to the query.
    final OkHttpClient client = okHttpClient.newBuilder()
        .addInterceptor(deviceInterceptor)
        .addInterceptor(actionUnderscoreTokenQueryInterceptor)
        .build();

    return getRetrofit(config.blocketApiUrl, client).create(LoggedUserApi.class);
  }

  PrivateUserAgentFactory getPrivateUserAgentFactory(RestBuilder restBuilder, PrivateUserApiRest privateUserApiRest) {
    return new PrivateUserAgentFactory(restBuilder, new SessionMapper(), privateUserApiRest);
  }

  PrivateUserApiRest providePrivateUserRepositoryApiRest(UserModuleConfig config,
                                                         OkHttpClient okHttpClient,
                                                         ApiGatewayInterceptor apiGatewayInterceptor,
                                                         DeviceInterceptor deviceInterceptor) {
    final OkHttpClient client = okHttpClient.newBuilder()
        .addInterceptor(deviceInterceptor)
        .addInterceptor(apiGatewayInterceptor)
        .build();
    return getRetrofit(config.gatewayUrl, client).create(PrivateUserApiRest.class);
  }

  /**
   * Unlike the private-user client, this one gets only the device interceptor, not the gateway
   * one.
   */
  PublicUserApiRest providePublicUserRepositoryApiRest(UserModuleConfig config,
                                                       OkHttpClient okHttpClient,
                                                       DeviceInterceptor deviceInterceptor) {
    return getRetrofit(config.gatewayUrl, provideDeviceInterceptorOkHttpClient(okHttpClient, deviceInterceptor))
        .create(PublicUserApiRest.class);
  }

  RestBuilder provideRestBuilder(UserModuleConfig config,
                                 OkHttpClient okHttpClient,
                                 DeviceInterceptor deviceInterceptor) {
    final OkHttpClient client = provideDeviceInterceptorOkHttpClient(okHttpClient, deviceInterceptor);
    // The anonymous subclass makes every API built by this RestBuilder, such as AccountsApi and
    // TermsAndConditionsApi, use the device-intercepted client.
    return new RestBuilder(config.userUrl) {
      @Override
      protected OkHttpClient provideOkHttpClient() {
        return client;
      }
    };
  }

  TermsAndConditionsApi provideTermsAndConditionsApi(RestBuilder restBuilder) {
    return restBuilder.build(TermsAndConditionsApi.class);
  }

  TermsAndConditionsCache provideTermsAndConditionsCache(Context context) {
    return TermsAndConditionsCache.get(context);
  }

  User provideUser(Context context) {
    return User.getUser(context);
  }

  /**
   * Built without the OkHttpClient or interceptors that the other providers here receive.
   */
  UserApi provideUserApi(UserModuleConfig config) {
    return UserApiBuilder.getUserApi(config.blocketApiUrl);
  }

  /**
   * Uses the eight-argument constructor, so getUserInfo(String) has a public-user factory
   * available.
   */
  UserInteractor provideUserInteractor(UserApi api, AccountsApi accountsApi, LoggedUserApi loggedUserApi,
                                       User user, VibboAuthSession session,
                                       PrivateUserAgentFactory userAgentFactory,
                                       PublicUserAgentFactory publicUserAgentFactory,
                                       TermsAndConditionsCache termsAndConditionsCache) {
    return new UserInteractor(api, accountsApi, loggedUserApi, user, session,
        userAgentFactory, publicUserAgentFactory, termsAndConditionsCache);
  }

  protected VibboAuthSession getVibboAuthSession(Context context) {
    return VibboAuthSession.getVibboAuthSession(context);
  }
}
