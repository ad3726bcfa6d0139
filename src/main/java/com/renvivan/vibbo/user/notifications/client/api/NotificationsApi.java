/*
 * Retrofit interface for reading and updating the user's notification settings; both calls use GET
 * and return the current UserNotifications.
 */
package com.renvivan.vibbo.user.notifications.client.api;

import com.renvivan.vibbo.user.notifications.client.api.model.UserNotifications;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NotificationsApi {

  @GET("/API/notifications/get_notifications")
  Observable<UserNotifications> getUserNotifications();

  /**
   * The three settings go as integer query parameters, with promotions sent under the name
   * boletines.
   */
  @GET("/API/notifications/update_notifications")
  Observable<UserNotifications> updateNotifications(
      @Query("messaging_mails") int messagingMails, @Query("stats") int stats,
      @Query("boletines") int promotions);
}
