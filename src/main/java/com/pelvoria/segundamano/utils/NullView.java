/*
 * Builds a dynamic proxy for an interface in which every method returns null; a method with a
 * primitive return type then throws NullPointerException.
 */
package com.pelvoria.segundamano.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class NullView {

    @SuppressWarnings("unchecked")
    public static <T> T createFor(Class<T> type) {
        InvocationHandler handler= (proxy, method, args) -> null;

        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
