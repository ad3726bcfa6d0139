/*
 * Single-method mapping from one value to a result, used by ExpressWidget.match.
 */
package com.pelvoria.segundamano.express.lib.misc;

public interface Function<T, R> {

    R apply(T in);
}
