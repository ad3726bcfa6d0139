/*
 * Holds the Application and hands it out as a Context, either directly or wrapped in a
 * WeakReference.
 */
package com.pelvoria.segundamano.di.module;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

public class AppModule {
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public WeakReference<Context> getWeakReferenceContext() {
        // Each call creates a new wrapper around the same application.
        return new WeakReference<>(application);
    }
}
