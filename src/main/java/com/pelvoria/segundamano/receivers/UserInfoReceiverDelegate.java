/*
 * Callback pair that UserInfoReceiver calls, exactly one per received broadcast.
 */
package com.pelvoria.segundamano.receivers;

public interface UserInfoReceiverDelegate {
    void onUserInfoLoaded();
    void onUserInfoNotLoaded();
}
