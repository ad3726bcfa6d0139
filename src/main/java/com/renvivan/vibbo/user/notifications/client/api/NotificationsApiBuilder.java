/*
 * Keeps one NotificationsApi per process and rebuilds it only when asked for a different endpoint
 * than the last one built.
 */
package com.renvivan.vibbo.user.notifications.client.api;

import com.renvivan.vibbo.user.auth.ActionUnderscoreTokenQueryInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationsApiBuilder {
  private static NotificationsApi apiInstance;
  private static String instanceEndPoint;

  public static synchronized NotificationsApi build(String endPoint,
      ActionUnderscoreTokenQueryInterceptor actionTokenInterceptor) {
    // When the endpoint matches, the cached client is returned and the interceptor passed in this
    // call is ignored.
    if (apiInstance == null || !endPoint.equals(instanceEndPoint)) {
      OkHttpClient client = new OkHttpClient.Builder().addInterceptor(actionTokenInterceptor)
          .build();

      // Gson parses the replies, and the RxJava adapter lets the interface methods return rx
      // Observables.
      Retrofit retrofit = new Retrofit.Builder().baseUrl(endPoint)
          .client(client)
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
          .build();
      apiInstance = retrofit.create(NotificationsApi.class);
      instanceEndPoint = endPoint;
    }
    return apiInstance;
  }
}
