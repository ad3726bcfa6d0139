/*
 * Starts StubServer and does what Android does at process start: it creates every provider the
 * package declares. This is done only while no FirebaseApp exists yet. FirebaseInitProvider then
 * initialises Firebase, and the guard stops later calls in the same process from creating the
 * providers again. Returns the application.
 */
package com.pelvoria.stubs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does at process start and Robolectric leaves out: it creates the manifest's content
 * providers (FirebaseInitProvider). Also starts the stand-ins.
 */
public final class PushTestSupport {
    private PushTestSupport() {
    }

    @SuppressWarnings("unchecked")
    public static Application start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                // Class.forName yields an untyped class, hence the unchecked cast.
                // create(provider) hands the manifest entry to the provider as it is created.
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        }
        return app;
    }
}
