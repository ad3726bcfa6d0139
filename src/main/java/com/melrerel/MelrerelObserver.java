package com.melrerel;

/**
 * Use this interface for receiving Melrerel callbacks.
 */
public interface MelrerelObserver {

    /**
     * Callbacks take no arguments; implementations keep any state they need.
     */
    void onUpdate();

    void onSuccess();

    void onFailure();

    void onError();
}
