/*
 * Stores values by string key with a sliding lifetime: each successful read refreshes the entry's
 * timestamp. Entries idle longer than the TTL are ignored on read but stay in the map until they
 * are overwritten.
 */
package com.renvivan.adplacementmanager.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SimpleCache<T> {

    private final static Long DEFAULT_MAX_CACHED_TTL = TimeUnit.HOURS.toMillis(1);
    private final Map<String, EntryData<T>> CACHE = new HashMap<String, EntryData<T>>();

    private final Long maxCachedTtl;

    public SimpleCache(final Long maxCachedTtl) {
        // A null or non-positive TTL falls back to one hour.
        this.maxCachedTtl = maxCachedTtl == null || maxCachedTtl <= 0 ?
                DEFAULT_MAX_CACHED_TTL :
                maxCachedTtl;
    }

    Long getMaxCachedTtl() {
        return maxCachedTtl;
    }

    public T getValue(String key) {
        T value = null;
        EntryData<T> entryData = CACHE.get(key);
        // An expired entry returns null without being refreshed, so it stays expired until
        // putValue replaces it.
        if (entryData != null && !isInvalid(entryData)) {
            value = entryData.value();
        }
        return value;
    }

    boolean isInvalid(EntryData<T> entryData) {
        // The test is strictly greater, so an entry idle for exactly the TTL is still served.
        return (System.currentTimeMillis() - entryData.getLastUsed()) > maxCachedTtl;
    }

    public void putValue(String key, T value) {
        CACHE.put(key, new EntryData<T>(value));
    }

    public static class EntryData<T>{

        private Long lastUsed;
        private final T value;

        public EntryData(T value) {
            this.value = value;
            updateLastUsed();
        }

        private Long getLastUsed() {
            return lastUsed;
        }

        private void updateLastUsed() {
            this.lastUsed = System.currentTimeMillis();
        }

        /**
         * Reading through here is what extends an entry's life.
         */
        public T value() {
            this.updateLastUsed();
            return value;
        }
    }
}
