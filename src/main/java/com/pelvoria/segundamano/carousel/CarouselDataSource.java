/*
 * Decides whether something should be shown and records that it was.
 */
package com.pelvoria.segundamano.carousel;

public interface CarouselDataSource {
    boolean shouldShow();

    void markAsShown();

}
