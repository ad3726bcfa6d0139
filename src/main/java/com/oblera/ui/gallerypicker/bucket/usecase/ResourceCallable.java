/*
 * Lets a resource already in hand be emitted through Single.fromCallable; call returns it as is,
 * with an unchecked cast to V.
 */
package com.oblera.ui.gallerypicker.bucket.usecase;

import com.oblera.ui.gallerypicker.bucket.entity.BucketsResource;

import java.util.concurrent.Callable;

public final class ResourceCallable <V> implements Callable<V> {
    private final BucketsResource resource;

    public ResourceCallable(BucketsResource resource) {
        this.resource = resource;
    }

    @SuppressWarnings("unchecked")
    public final V call() throws Exception {
        return (V) resource;
    }

}
