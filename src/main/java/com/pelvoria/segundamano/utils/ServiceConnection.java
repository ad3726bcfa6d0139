/*
 * Adapts the Custom Tabs service connection to a ServiceConnectionCallback held only through a
 * WeakReference. Connect and disconnect events are forwarded while the callback is still reachable
 * and are dropped once it has been collected.
 */
package com.pelvoria.segundamano.utils;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class ServiceConnection extends CustomTabsServiceConnection {
    /**
     * A weak reference, so this connection does not keep the callback alive.
     */
    private WeakReference<ServiceConnectionCallback> mConnectionCallback;


    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }


    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        // Once the callback has been collected, the connected client is not handed on.
        if ( connectionCallback != null ) {
            connectionCallback.onServiceConnected(customTabsClient);
        }
    }


    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if ( connectionCallback != null ) {
            connectionCallback.onServiceDisconnected();
        }
    }
}
