/*
 * Hand-wires the user and auth network stack. It builds OkHttp clients layered with the device,
 * Chuck and token interceptors, wraps them in Retrofit, and assembles a UserInteractor from those
 * APIs, the stored user, the auth session and a PrivateUserAgentFactory. Each getter builds new
 * objects, except UserApi, which is cached in static fields per endpoint. The session and the user
 * come from static lookups keyed on the application context.
 */
package com.renvivan.vibbo.user.auth;

import android.content.Context;

import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;
import com.renvivan.vibbo.user.auth.client.api.LoggedUserApi;
import com.renvivan.vibbo.user.auth.client.api.UserApi;
import com.renvivan.vibbo.user.auth.client.api.UserApiBuilder;
import com.renvivan.vibbo.user.auth.client.newapi.AccountsApi;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthObjectLocator {

    private final Context applicationContext;
    private final TermsAndConditionsCache termsAndConditionsCache;
    private final String endpointUser;
    /**
     * Static, so every locator shares one cached UserApi and it outlives any single instance.
     */
    private static UserApi userApi;
    private static String userApiEndpoint;

    public AuthObjectLocator(Context applicationContext, String endpointUser) {
        this.applicationContext = applicationContext;
        this.termsAndConditionsCache = TermsAndConditionsCache.get(applicationContext);
        this.endpointUser = endpointUser;
    }

    /**
     * The gateway interceptor is added after the device and Chuck interceptors, so it runs after
     * them on each request.
     */
    private OkHttpClient createOkHttpClientForSession(OkHttpClient okHttpClient) {
        return okHttpClient.newBuilder().addInterceptor(getApiGatewayInterceptor()).build();
    }

    private ActionUnderscoreTokenQueryInterceptor getActionUnderscoreTokenQueryInterceptor() {
        return new ActionUnderscoreTokenQueryInterceptor(getVibboAuthSession());
    }

    private ApiGatewayInterceptor getApiGatewayInterceptor() {
        return new ApiGatewayInterceptor(getVibboAuthSession());
    }

    public ActionTokenHeaderBodyResponseInterceptor getActionTokenHeaderBodyResponseInterceptor() {
        return new ActionTokenHeaderBodyResponseInterceptor(getVibboAuthSession());
    }

    private DeviceInterceptor getDeviceInterceptor() {
        return new DeviceInterceptor(getVibboAuthSession());
    }

    /**
     * The logged-user client adds the token query-parameter interceptor on top of a new base
     * client, so its requests carry the device headers and the token parameters.
     */
    private LoggedUserApi getLoggedUserApi(String baseEndpoint) {
        OkHttpClient okHttpClient = provideOkHttp()
            .newBuilder()
            .addInterceptor(getActionUnderscoreTokenQueryInterceptor())
            .build();
        return getRetrofit(baseEndpoint, okHttpClient).create(LoggedUserApi.class);
    }

    private PrivateUserAgentFactory getPrivateUserAgentFactory(String endpoint) {
        return new PrivateUserAgentFactory(provideRestBuilder(endpoint), new SessionMapper(),
            providePrivateUserRepositoryApiRest());
    }

    private Retrofit getRetrofit(String baseEndpoint, OkHttpClient okHttpClient) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseEndpoint);
        builder.client(okHttpClient);
        // Uses the RxJava 1 call adapter, unlike SoldAdsApiBuilder, which uses the RxJava2 one.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    private synchronized UserApi getUserApi(String baseEndpoint) {
        // The API is rebuilt only when none is cached or the endpoint differs from the cached one.
        if (userApi == null || !baseEndpoint.equals(userApiEndpoint)) {
            userApi = UserApiBuilder.getUserApi(baseEndpoint);
            userApiEndpoint = baseEndpoint;
        }
        return userApi;
    }

    private String getUserEndpoint() {
        return this.endpointUser;
    }

    /**
     * Builds a new client on every call; the device interceptor is added before Chuck, so Chuck
     * sees the device headers already in place.
     */
    private synchronized OkHttpClient provideOkHttp() {
        return new OkHttpClient.Builder()
            .addInterceptor(getDeviceInterceptor())
            .addInterceptor(new ChuckInterceptor(applicationContext))
            .build();
    }

    private PrivateUserApiRest providePrivateUserRepositoryApiRest() {
        // Uses the endpoint given to the constructor, not the v1 endpoint passed to
        // getPrivateUserAgentFactory.
        OkHttpClient okHttpClient = createOkHttpClientForSession(provideOkHttp());
        return getRetrofit(getUserEndpoint(), okHttpClient).create(PrivateUserApiRest.class);
    }

    private RestBuilder provideRestBuilder(String baseEndpoint) {
        // Overrides provideOkHttpClient to hand over the device-and-Chuck client, which has no
        // token interceptor.
        return new RestBuilder(baseEndpoint) {
            @Override
            protected OkHttpClient provideOkHttpClient() {
                return provideOkHttp();
            }
        };
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public User getUser() {
        return User.getUser(getApplicationContext());
    }

    /**
     * userApiEndpoint feeds the cached UserApi and the logged-user API. userV1ApiEndpoint feeds
     * AccountsApi and the agent factory's RestBuilder, but the factory's PrivateUserApiRest still
     * uses the constructor endpoint.
     */
    public UserInteractor getUserInteractor(String userApiEndpoint, String userV1ApiEndpoint) {
        return new UserInteractor(getUserApi(userApiEndpoint),
            provideRestBuilder(userV1ApiEndpoint).build(AccountsApi.class),
            getLoggedUserApi(userApiEndpoint),
            getUser(), getVibboAuthSession(), getPrivateUserAgentFactory(userV1ApiEndpoint),
            termsAndConditionsCache);
    }

    public VibboAuthSession getVibboAuthSession() {
        return VibboAuthSession.getVibboAuthSession(getApplicationContext());
    }
}
