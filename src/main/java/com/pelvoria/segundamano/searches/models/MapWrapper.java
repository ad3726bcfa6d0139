/*
 * Lets a map that is both a Map and Serializable be stored in an Android Bundle as one
 * Serializable value. putMapInBundle wraps the map under a key, and getMapFromBundle unwraps it
 * again.
 */
package com.pelvoria.segundamano.searches.models;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public class MapWrapper<T extends Map & Serializable> implements Serializable {

    private final T map;

    public MapWrapper(T map) {
        this.map = map;
    }

    public T getMap() {
        return map;
    }

    public static <T extends Map & Serializable> Bundle putMapInBundle(Bundle bundle, String key, T map) {
        bundle.putSerializable(key, new MapWrapper<>(map));
        return bundle;
    }

    public static <T extends Map & Serializable> T getMapFromBundle(Bundle bundle, String key) throws ClassCastException{
        Serializable serializable = bundle.getSerializable(key);
        // Returns null when the key is absent. The cast to T is unchecked, so a map of the wrong
        // type only fails where the caller uses it.
        return serializable == null ? null : ((MapWrapper<T>) serializable).getMap();
    }
}
