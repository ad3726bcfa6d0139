package com.pelvoria.segundamano.adInsertion.view;

/**
 * Panel of insertion options that can be shown, hidden or toggled.
 */
public interface InsertionOptions {
    public void show2();

    public void hide();

    public void toggle();
}
