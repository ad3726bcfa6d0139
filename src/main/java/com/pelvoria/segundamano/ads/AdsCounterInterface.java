/*
 * Callback that receives a new integer count through updateCount.
 */
package com.pelvoria.segundamano.ads;

public interface AdsCounterInterface {
    void updateCount(int count);
}
