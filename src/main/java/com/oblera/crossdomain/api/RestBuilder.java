/*
 * Configures and creates Retrofit service clients for one base URL, with subclasses supplying the
 * underlying OkHttp client. Headers and request or response interceptors are gathered in a shared
 * ApiInterceptor, while the logging level and Gson instance are stored until build. Each build
 * call then copies the current settings into a fresh OkHttp builder and Retrofit instance. Because
 * of this, configuration calls only affect clients built afterwards.
 */
package com.oblera.crossdomain.api;

import com.google.gson.Gson;
import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.base.api.ApiInterceptor;
import com.oblera.domain.messaging.base.api.RequestHeader;
import com.oblera.domain.messaging.base.api.interceptors.RequestInterceptor;
import com.oblera.domain.messaging.base.api.interceptors.ResponseInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RestBuilder {
    protected final String endPoint;
    private Gson gson;
    private final RequestInterceptorHeaders interceptorHeaders;
    /**
     * With the default of NONE, build adds no logging interceptor unless fullLog has been called.
     */
    private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
    private final ApiInterceptor apiInterceptor;

    /**
     * A null endpoint fails at once. The header interceptor is registered with the ApiInterceptor
     * here, so headers added later are applied through it without extra wiring.
     */
    public RestBuilder(String endpoint) {
        if (endpoint == null) {
            throw new IllegalArgumentException("The url can not be null");
        } else {
            this.endPoint = endpoint;
            this.interceptorHeaders = new RequestInterceptorHeaders();
            this.apiInterceptor = new ApiInterceptor();
            this.apiInterceptor.addRequestInterceptor(this.interceptorHeaders);
        }
    }

    /**
     * May return null, in which case build starts from a default OkHttp builder.
     */
    protected abstract OkHttpClient provideOkHttpClient();

    public final RestBuilder addHeader(String headerName, String headerValue) {
        // Both the name and the value must pass StringUtils.isEmpty checks, otherwise an
        // IllegalArgumentException is thrown and nothing is stored.
        if (!StringUtils.isEmpty(headerName) && !StringUtils.isEmpty(headerValue)) {
            RequestHeader requestHeader = new RequestHeader(headerName, headerValue);
            this.interceptorHeaders.addHeader(requestHeader);
            return this;
        } else {
            throw new IllegalArgumentException("A header can not contain empty header key or value");
        }
    }

    public final RestBuilder addRequestInterceptor(RequestInterceptor requestInterceptor) {
        this.apiInterceptor.addRequestInterceptor(requestInterceptor);
        return this;
    }

    public final RestBuilder addResponseInterceptor(ResponseInterceptor responseInterceptor) {
        this.apiInterceptor.addResponseInterceptor(responseInterceptor);
        return this;
    }

    public final <T> T build(Class<T> apiClass) {
        if (apiClass == null) {
            throw new IllegalArgumentException("You must provide a class for building the client");
        } else {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            OkHttpClient okHttpClientProvided = this.provideOkHttpClient();
            // newBuilder starts from the provided client's configuration, so its existing
            // interceptors stay in place and the ones added below run after them.
            OkHttpClient.Builder okClientBuilder = okHttpClientProvided == null ? new OkHttpClient.Builder() : okHttpClientProvided.newBuilder();
            if (this.apiInterceptor != null) {
                okClientBuilder.addInterceptor(this.apiInterceptor);
            }

            // Because the logging interceptor is added after the ApiInterceptor, OkHttp runs it
            // later in the chain, and the logged requests already include the global headers.
            if (this.logLevel != HttpLoggingInterceptor.Level.NONE) {
                HttpLoggingInterceptor loggingInterceptor = (new HttpLoggingInterceptor()).setLevel(this.logLevel);
                okClientBuilder.addInterceptor(loggingInterceptor);
            }

            // Without a custom Gson, the converter uses a default Gson instance.
            if (this.gson != null) {
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(this.gson));
            } else {
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            }

            // Retrofit throws if the base URL does not end in a slash. The RxJava2 adapter lets
            // service methods return RxJava types.
            retrofitBuilder
                    .baseUrl(this.endPoint)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okClientBuilder.build());

            Retrofit retrofit = retrofitBuilder.build();
            return retrofit.create(apiClass);
        }
    }

    /**
     * BODY logs headers and full request and response bodies on every client built after this
     * call.
     */
    public final RestBuilder fullLog() {
        this.logLevel = HttpLoggingInterceptor.Level.BODY;
        return this;
    }

    public final RestBuilder withGson(Gson gson) {
        this.gson = gson;
        return this;
    }
}
