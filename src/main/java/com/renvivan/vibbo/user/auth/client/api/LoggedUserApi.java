/*
 * Retrofit interface for changing the password: the old password, the new one and its repeat
 * travel as GET query parameters, and the reply is a BlocketResponse.
 */
package com.renvivan.vibbo.user.auth.client.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LoggedUserApi {

  @GET("/API/account/change_password")
  Observable<BlocketResponse> changePassword(
      @Query("oldPasswd") String oldPassword,
      @Query("passwd") String password,
      @Query("passwdVerf") String passwordVerification);
}
