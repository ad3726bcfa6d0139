package com.oblera.crossdomain.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache with no memory limitation
 */
public class MemCache<T> {
    /**
     * A HashMap, so getAll returns values in no defined order.
     */
    Map<String, T> map = new HashMap<>();

    /**
     * Clear the current cache
     */
    public void clear() {
        map.clear();
    }

    /**
     * Return an element from cache using the key
     *
     * @param key the key
     * @return the T object
     */
    public T get(String key) {
        return map.get(key);
    }

    /**
     * Return all the elements of the cache
     *
     * @return all the T objects
     */
    public List<T> getAll() {
        // Returns a new list; changing it does not change the cache.
        return new ArrayList<>(map.values());
    }

    /**
     * Put an element into the cache using the key
     *
     * @param key   the key
     * @param value the T object
     */
    public void put(String key, T value) {
        // An existing key is overwritten.
        map.put(key, value);
    }
}
