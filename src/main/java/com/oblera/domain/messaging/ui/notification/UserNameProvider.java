package com.oblera.domain.messaging.ui.notification;

/**
 * Name of the logged user, shown in the notifications; null when no one is logged in.
 */
public interface UserNameProvider {

    String provideUserName();
}
