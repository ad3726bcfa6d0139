/*
 * Single callback telling a listener that the user's ads have been counted.
 */
package com.pelvoria.segundamano.myads;

public interface UserAdsCounterInterface {

    void onUserAdsCounted();
}
