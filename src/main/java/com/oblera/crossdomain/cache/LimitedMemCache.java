package com.oblera.crossdomain.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache limited to a fixed number of entries
 */
public class LimitedMemCache<T> {

    private final Map<String, T> map;
    private final int capacity;

    public LimitedMemCache(int capacity) {
        this.capacity = capacity;
        // Access order (third argument true) makes iteration begin at the least recently read or
        // written entry, so that entry is evicted first.
        this.map = new LinkedHashMap<>(capacity, 0.75f, true);
    }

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
        // A read counts as an access and moves the entry to the newest position.
        return map.get(key);
    }

    /**
     * Return all the elements of the cache
     *
     * @return all the T objects
     */
    public List<T> getAll() {
        return new ArrayList<>(map.values());
    }

    /**
     * Put an element into the cache using the key
     *
     * @param key   the key
     * @param value the T object
     */
    public void put(String key, T value) {


        // Evicts before inserting, so the size never goes above capacity. Example: capacity 2, put
        // a, put b, get a, put c evicts b.
        if (!map.containsKey(key) && map.size() >= capacity) {
            final Iterator<String> iterator = map.keySet().iterator();
            // Remove old entries
            while (map.size() >= capacity) {
                final String oldestKey = iterator.next();
                map.remove(oldestKey);
            }
        }
        map.put(key, value);

    }
}
