/*
 * Holds the five strings of a subscription request, set once in the constructor and read back
 * through package-private getters.
 */
package com.oblera.knocker.android.api.subscribe;

/**
 * A user's subscription of one device identifier on a channel.
 */
class SubscriptionPayload {
    private final String userId;
    private final String channel;
    private final String subChannel;
    private final String identifier;
    private final String application;

    /**
     * No argument is checked, so any of them may be null.
     */
    SubscriptionPayload(String userId, String channel, String subChannel, String identifier, String application) {
        this.userId = userId;
        this.channel = channel;
        this.subChannel = subChannel;
        this.identifier = identifier;
        this.application = application;
    }

    String getUserId() {
        return userId;
    }

    String getChannel() {
        return channel;
    }

    String getSubChannel() {
        return subChannel;
    }

    String getIdentifier() {
        return identifier;
    }

    String getApplication() {
        return application;
    }
}
