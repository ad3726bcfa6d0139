/*
 * Supplies ErrorTracking by passing the held module to a static proxy. The proxy calls
 * provideErrorTracking and throws a NullPointerException if the result is null; no other
 * dependency is needed.
 */
package com.pelvoria.segundamano.di.module;

import com.pelvoria.segundamano.error.ErrorTracking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackingModule_ProvideErrorTrackingFactory implements Factory<ErrorTracking> {
    private final TrackingModule module;

    public TrackingModule_ProvideErrorTrackingFactory(TrackingModule module) {
        this.module = module;
    }

    public static TrackingModule_ProvideErrorTrackingFactory create(TrackingModule module) {
        return new TrackingModule_ProvideErrorTrackingFactory(module);
    }

    public static ErrorTracking proxyProvideErrorTracking(TrackingModule instance) {
        // The module builds a new ExceptionTrackingImpl on each call, so every get returns a
        // separate tracker.
        return Preconditions.checkNotNull(instance.provideErrorTracking(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ErrorTracking get() {
        return proxyProvideErrorTracking(module);
    }
}
