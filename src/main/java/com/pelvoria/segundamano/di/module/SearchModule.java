/*
 * Builds the AdsSearchRest service interface from a RetrofitRestProvider aimed at the gateway base
 * URL. The provider carries the given Chuck interceptor and a Gson configured for underscore field
 * names.
 */
package com.pelvoria.segundamano.di.module;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchRest;

import java.util.Collections;

public class SearchModule {

    AdsSearchRest provideAdsSearchRest(final ChuckInterceptor chuckInterceptor) {
        // With LOWER_CASE_WITH_UNDERSCORES, a Java field named itemId is read from and written to
        // the JSON key item_id.
        final Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // The second argument is the method reference Collections::emptyList, which returns an
        // empty list each time it is invoked.
        final RetrofitRestProvider restProvider = new RetrofitRestProvider(Constants.gatewayBaseUrl, Collections::emptyList);
        restProvider.addInterceptor(chuckInterceptor);
        restProvider.setGson(gson);

        return restProvider.create(AdsSearchRest.class);
    }
}
