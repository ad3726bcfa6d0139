package com.pelvoria.segundamano.adInsertion.view;

/**
 * Opens the misc, motor or real estate ad insertion flow.
 */
public interface InsertionOptions {
    public void openRealestateInsertion();

    public void openMiscInsertion();

    public void openMotorInsertion();
}
