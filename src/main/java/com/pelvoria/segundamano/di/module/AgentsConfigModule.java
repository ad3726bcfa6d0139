/*
 * Builds configuration for the user and my-ads modules from URLs in Constants. The my-ads
 * configuration also receives three interceptors. Two of them come in as arguments, and the third,
 * built here, adds the API gateway headers to each request.
 */
package com.pelvoria.segundamano.di.module;

import androidx.core.util.Pair;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.common.rest.headers.RequestHeaders;
import com.pelvoria.segundamano.common.rest.headers.RequestHeadersApiGateway;
import com.renvivan.vibbo.myads.MyAdsModuleConfig;
import com.renvivan.vibbo.user.auth.ActionUnderscoreTokenPlusDeviceIdQueryInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.UserModuleConfig;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;

public class AgentsConfigModule {
    UserModuleConfig createUserModuleConfig() {
        // Only the middle argument is composed: apiUrl with pathPrefix appended. The gateway and
        // user API URLs are passed unchanged.
        return new UserModuleConfig(Constants.apiGatewayUrl, Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
    }

    MyAdsModuleConfig createMyAdsModuleConfig(ApiGatewayInterceptor apiGatewayInterceptor, ActionUnderscoreTokenPlusDeviceIdQueryInterceptor actionUnderscoreTokenPlusDeviceIdQueryInterceptor) {
        // Arguments are positional, so their order must match the MyAdsModuleConfig constructor.
        // Each call also builds a fresh header interceptor.
        return new MyAdsModuleConfig(createHeadersInterceptor(),
                actionUnderscoreTokenPlusDeviceIdQueryInterceptor,
                apiGatewayInterceptor,
                Constants.api2Url + Constants.pathPrefix,
                Constants.apiGatewayUrl,
                "53");
    }

    // Adds the API gateway headers to every request
    private Interceptor createHeadersInterceptor() {
        RequestHeaders requestHeaders = new RequestHeadersApiGateway();
        // The lambda captures one RequestHeaders instance. It calls getHeaders once per request,
        // so the headers reflect their values at send time.
        return chain -> {
            Request.Builder request = chain.request().newBuilder();
            List<Pair<String, String>> headers = requestHeaders.getHeaders();
            // A null or empty list leaves the request unchanged apart from being rebuilt.
            if (headers != null && !headers.isEmpty()) {
                for (Pair<String, String> header : headers) {
                    // addHeader appends rather than replaces, so a header already on the request
                    // ends up with two values.
                    request.addHeader(header.first, header.second);
                }
            }
            return chain.proceed(request.build());
        };
    }
}
