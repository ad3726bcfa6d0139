package com.oblera.domain.messaging.rtm.utils;

/** Tells whether the app is in the foreground and notifies listeners of the changes. */
public interface ForegroundChecker {
    void addListener(ForegroundListener listener);

    boolean isForeground();

    void setForeground(boolean isForeground);
}
