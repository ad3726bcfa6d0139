/*
 * Decides at inbox start whether to show the chat onboarding carousel: start() checks the data
 * source's shouldShow flag and a device memory threshold, asks the Ui to show it, then marks it
 * shown.
 */
package com.pelvoria.segundamano.comcenter;

import com.pelvoria.segundamano.carousel.CarouselDataSource;

public class VibboInboxPresenter {
    private final CarouselDataSource carouselDataSource;
    private final Ui ui;
    private final int deviceMemory;

    public VibboInboxPresenter(Ui ui, CarouselDataSource carouselDataSource, int devicemem) {
        this.ui = ui;
        this.carouselDataSource = carouselDataSource;
        this.deviceMemory = devicemem;
    }

    public void start() {
        maybeShowCarousel();
    }

    // The carousel is only shown once, and only on devices with enough memory.
    private void maybeShowCarousel() {
        // Both conditions must hold, and the memory test is strict, so a deviceMemory of exactly
        // 48 keeps the carousel hidden.
        if (carouselDataSource.shouldShow() && deviceMemory > 48) {
            ui.showCarousel();
            carouselDataSource.markAsShown();
        }
    }

    public interface Ui {
        void showCarousel();
    }
}
