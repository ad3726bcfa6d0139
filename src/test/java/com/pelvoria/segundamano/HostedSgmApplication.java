package com.pelvoria.segundamano;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;
import com.pelvoria.stubs.StubServer;
import com.squareup.leakcanary.internal.LeakCanaryInternals;
import org.robolectric.Robolectric;

/**
 * SgmApplication as Android starts it on a device: the device has an ANDROID_ID, and the manifest's
 * content providers (Firebase's) are created before the Application's onCreate. Robolectric
 * leaves both out. The outside servers (the stand-ins) are up before the program starts.
 */
public class HostedSgmApplication extends SgmApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        StubServer.start();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0000d0c1d2e3");
        // The app runs in the process named after its package (WorkManager runs work only there).
        org.robolectric.shadows.ShadowApplication.setProcessName(getPackageName());
        getApplicationInfo().processName = getPackageName();
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A device starts each run in a new process; the tests share one class loader, so the
        // leak watcher and the permission helper (with a request the previous test left open)
        // that the previous test's Application installed are forgotten here.
        LeakCanaryInternals.installedRefWatcher = null;
        try {
            java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
