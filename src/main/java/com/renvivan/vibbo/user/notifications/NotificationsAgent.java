/*
 * Calls the notifications API and passes each reply through one shared check that turns
 * unsuccessful replies into Observable errors. Subscribers therefore see either a successful
 * UserNotifications or a failure.
 */
package com.renvivan.vibbo.user.notifications;

import com.renvivan.vibbo.user.auth.client.api.BlocketResponse;
import com.renvivan.vibbo.user.notifications.client.api.NotificationsApi;
import com.renvivan.vibbo.user.notifications.client.api.model.UserNotifications;
import com.renvivan.vibbo.user.notifications.client.api.model.UserNotificationsData;

import rx.Observable;
import rx.functions.Func1;

public class NotificationsAgent {
  private final NotificationsApi api;
  /**
   * OK replies pass through. Otherwise an error with id INVALID_ACTION_TOKEN anywhere in the list
   * yields InvalidActionToken, and anything else, including a missing error list, yields a plain
   * Exception. For example, errors with ids FOO then INVALID_ACTION_TOKEN give InvalidActionToken.
   */
  private Func1<UserNotifications, Observable<UserNotifications>> notificationsFlatMap =
      notifications -> {
        if (notifications.isOk()) {
          return Observable.just(notifications);
        } else if (notifications.getErrors() != null) {
          for (BlocketResponse.ResponseError e : notifications.getErrors()) {
            if (e.getId().equals("INVALID_ACTION_TOKEN")) {
              return Observable.error(new InvalidActionToken());
            }
          }
        }
        return Observable.error(new Exception());
      };

  public NotificationsAgent(NotificationsApi api) {
    this.api = api;
  }

  public Observable<UserNotifications> getUserNotifications() {
    return api.getUserNotifications().flatMap(notificationsFlatMap);
  }

  public Observable<UserNotifications> updateUserNotifications(UserNotificationsData data) {
    Observable<UserNotifications> updateNotifications =
        api.updateNotifications(data.getMessagingMails(), data.getStats(), data.getPromotions());
    return updateNotifications.flatMap(notificationsFlatMap);
  }
}
