package com.pelvoria.segundamano.common;

/**
 * A view part that can be cleared, filled with a value of type K, and hidden.
 */
public interface ViewSection<K> {
    void clear();

    void showData(K object);

    void hide();
}
