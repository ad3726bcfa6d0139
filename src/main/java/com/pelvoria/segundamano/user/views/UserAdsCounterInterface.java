/*
 * Receives either a reset of a counter or a new integer count.
 */
package com.pelvoria.segundamano.user.views;

public interface UserAdsCounterInterface {
    void onCounterReset();

    void onCounterUpdated(int count);
}
