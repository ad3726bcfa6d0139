/*
 * Caches field data in memory, keyed by a field together with its dependent fields, for a limited
 * time. populate stores the data with the current time, and getFieldData returns it while it is
 * younger than maxTimeToUpdate milliseconds. An expired entry is removed on lookup, and a miss or
 * expiry fails with RepositoryException so a handler chain moves on. The Form argument plays no
 * part in the lookup.
 */
package com.oblera.formrepository.fielddata;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldData;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.repository.FieldDataRepository;
import com.oblera.formrepository.RepositoryException;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory repository for field data.
 */
public class FieldDataMemoryRepository implements FieldDataRepository, FieldDataPopulate {

    /**
     * Milliseconds, because it is added to System.currentTimeMillis values.
     */
    private final long maxTimeToUpdate;
    private Map<RemoteFieldDataKey, RemoteFieldDataValue> cachedFieldData;

    public FieldDataMemoryRepository(long maxTimeToUpdate) {
        this.maxTimeToUpdate = maxTimeToUpdate;
        cachedFieldData = new HashMap<>();
    }

    /**
     * A new key is built on each lookup, so a hit needs Field.equals and List.equals to match, and
     * for lists the element order must be the same.
     */
    private Single<FieldData> getCachedRemoteFieldData(Field field, List<Field> dependentFields) {
        RemoteFieldDataKey key = new RemoteFieldDataKey(field, dependentFields);
        if (cachedFieldData.containsKey(key)) {
            if (isValid(cachedFieldData.get(key).getStoredTime())) {
                return Single.just(cachedFieldData.get(key).getData());
            }
            // An expired entry is dropped here, so the next lookup for it skips the validity
            // check.
            cachedFieldData.remove(key);
        }
        return Single.error(new RepositoryException());
    }

    private boolean isValid(long lastUpdate) {
        // Example: stored at 1000 with maxTimeToUpdate 500, so it is valid through 1499 and
        // expired from 1500, since the comparison is strict.
        return System.currentTimeMillis() < lastUpdate + maxTimeToUpdate;
    }

    @Override
    public Single<FieldData> getFieldData(Form form, Field field, List<Field> dependentFields) {
        return getCachedRemoteFieldData(field, dependentFields);
    }

    @Override
    public void populate(Field field, List<Field> dependentFields, FieldData data) {
        // A second populate for an equal key replaces the entry and restarts its age.
        cachedFieldData.put(new RemoteFieldDataKey(field, dependentFields),
                new RemoteFieldDataValue(data));
    }

    private class RemoteFieldDataValue {
        private FieldData data;
        /**
         * Set once at construction, so an entry ages from when it was populated, not from when it
         * was last read.
         */
        long storedTime;

        RemoteFieldDataValue(FieldData data) {
            this.data = data;
            this.storedTime = System.currentTimeMillis();
        }

        public FieldData getData() {
            return data;
        }

        long getStoredTime() {
            return storedTime;
        }
    }

    private class RemoteFieldDataKey {
        private Field field;
        private List<Field> dependentFields;

        RemoteFieldDataKey(Field field, List<Field> dependentFields) {
            this.field = field;
            this.dependentFields = dependentFields;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            RemoteFieldDataKey remoteFieldDataKey = (RemoteFieldDataKey) obj;
            // Null on either side matches only null, so a key with a null field or list can still
            // be stored and found.
            return (field != null ? field.equals(remoteFieldDataKey.field) :
                    remoteFieldDataKey.field == null) && (dependentFields != null ?
                            dependentFields.equals(remoteFieldDataKey.dependentFields) :
                            remoteFieldDataKey.dependentFields == null);
        }

        @Override
        public int hashCode() {
            int result = field != null ? field.hashCode() : 0;
            // Combines both hashes with 31, consistent with equals, so equal keys land in the same
            // HashMap bucket.
            result = 31 * result + (dependentFields != null ? dependentFields.hashCode() : 0);
            return result;
        }
    }
}
