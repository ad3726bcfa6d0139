/*
 * Retrofit declaration of the three session endpoints, each a POST with a JSON body;
 * SessionDataSourceApi builds it through RestBuilder and each call yields one parsed response or
 * an HTTP error.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SessionApiRest {

    @POST("v1/login")
    Observable<SessionApi> login(@Body AccountLoginRequest accountLoginRequest);

    @POST("v1/facebook-logins")
    Observable<FacebookResponse> loginOrCreateFacebookAccount(@Body FacebookRequest facebookRequest);

    @POST("v2/accounts")
    Observable<AccountCreateResponse> createAccount(@Body AccountCreateRequest accountCreateRequest);
}
