package com.pelvoria.segundamano.common;

/**
 * A view part that can be shown, filled with a value of type K, and hidden.
 */
public interface ViewSection<K> {
    void show();

    void showData(K object);

    void hide();
}
