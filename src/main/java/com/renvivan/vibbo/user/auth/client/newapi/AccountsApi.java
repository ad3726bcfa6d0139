/*
 * Retrofit interface for logout, which sends the given Authorization header, and for password
 * recovery, which posts a request body; both complete without a payload.
 */
package com.renvivan.vibbo.user.auth.client.newapi;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AccountsApi {

  @POST("/v1/logout")
  Completable logout(@Header("Authorization") String authorization);

  @POST("/v1/password")
  Completable recoverPassword(@Body RecoverPasswordRequest request);
}
