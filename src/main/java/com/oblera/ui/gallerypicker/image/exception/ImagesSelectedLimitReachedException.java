/*
 * Checked exception with no message or cause, marking a selected-picture limit being reached.
 */
package com.oblera.ui.gallerypicker.image.exception;

public class ImagesSelectedLimitReachedException extends Exception {
    public ImagesSelectedLimitReachedException() {

    }
}
