package com.oblera.domain.messaging.notifications;

import android.util.Log;

import com.oblera.crossdomain.session.repository.HLSession;
import com.oblera.crossdomain.session.repository.SessionProvider;
import com.oblera.domain.messaging.usecases.CountUnreadMessages;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Routes pushes. A completed notification is shown only to the signed-in user it names; an
 * incomplete one becomes a generic unread-count notification.
 */
public class NotificationCenter {

    private final CountUnreadMessages countUnreadMessages;
    final NotificationHandlerPool notificationHandlerPool;
    final NotificationHandler defaultNotificationHandler;
    private final SessionProvider<HLSession> sessionProvider;

    public NotificationCenter(CountUnreadMessages countUnreadMessages, NotificationHandlerPool notificationHandlerPool, NotificationHandler defaultNotificationHandler, SessionProvider<HLSession> sessionProvider) {
        this.countUnreadMessages = countUnreadMessages;
        this.notificationHandlerPool = notificationHandlerPool;
        this.defaultNotificationHandler = defaultNotificationHandler;
        this.sessionProvider = sessionProvider;
    }

    /**
     * Incomplete payloads are not dropped; they fall back to the unread count.
     */
    public void processNotification(MessagingNotification notification) {
        if (notification.isCompleted()) {
            showPushNotification(notification);
        } else {
            showGenericPushNotification();
        }
    }

    private void showGenericPushNotification() {
        countUnreadMessages
                .getPendingMessages()
                .a(Schedulers.a())
                .b(Schedulers.a())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long counter) {
                        // An unread count of zero shows nothing.
                        if (counter > 0) {
                            // Only the counter is set, so handlers get empty message, sender and
                            // recipient.
                            MessagingNotification notification = MessagingNotification.builder().withCounter(counter).build();
                            // Registered handlers get the first chance. The default handler runs
                            // only if none accepted, and it may be null.
                            if (!notificationHandlerPool.buildNotification(notification)) {
                                if (defaultNotificationHandler != null) {
                                    defaultNotificationHandler.notify(notification);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void showPushNotification(final MessagingNotification notification) {
        sessionProvider
                .getSession()
                .b(isForCurrentUser(notification))
                .a(new Action1<HLSession>() {
                    @Override
                    public void call(HLSession session) {
                        if (!notificationHandlerPool.buildNotification(notification)) {
                            if (defaultNotificationHandler != null) {
                                defaultNotificationHandler.notify(notification);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("NotificationCenter", throwable.getMessage());
                    }
                });
    }

    /**
     * Matches the notification's recipient id against the session id. A null session never
     * matches.
     */
    private Func1<HLSession, Boolean> isForCurrentUser(final MessagingNotification notification) {
        return new Func1<HLSession, Boolean>() {
            @Override
            public Boolean call(HLSession hlSession) {
                return hlSession!= null && notification.getToUserId().equals(hlSession.getId());
            }
        };
    }
}
