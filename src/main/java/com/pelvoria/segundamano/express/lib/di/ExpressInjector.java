/*
 * Lazily builds one component on the first request and returns it afterward; the lock stops
 * concurrent callers from building two.
 */
package com.pelvoria.segundamano.express.lib.di;

public class ExpressInjector {

    private static ExpressComponent component;

    public static synchronized ExpressComponent getComponent() {
        if(component == null) {
            component = DaggerExpressComponent.builder().build();
        }
        return component;
    }
}
