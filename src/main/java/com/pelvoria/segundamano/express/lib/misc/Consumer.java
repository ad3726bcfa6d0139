/*
 * Single-method callback that takes one value and returns nothing, used by Banner.dispatch.
 */
package com.pelvoria.segundamano.express.lib.misc;

public interface Consumer<T> {
    void accept(T t);
}
