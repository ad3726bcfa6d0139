/*
 * Creates service implementations for interfaces, with a chainable Gson setter.
 */
package com.pelvoria.segundamano.common.rest.provider;

import com.google.gson.Gson;

public interface RestProvider {

    <T> T create(Class<T> clazz);

    RestProvider setGson(Gson gson);
}
