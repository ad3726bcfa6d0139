/*
 * Retrofit interface that asks the server for an account's status by email, returning a
 * BlocketResponse whose extra user_status field holds the answer as a string.
 */
package com.renvivan.vibbo.user.auth.client.api;

import com.google.gson.annotations.SerializedName;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {
  @GET("/API/account/get_user_status")
  Observable<GetUserStatusResponse> getUserStatus(@Query("email") String email);

  class GetUserStatusResponse extends BlocketResponse {
    @SerializedName("user_status") private String userStatus;

    public String getUserStatus() {
      return userStatus;
    }
  }
}
