/*
 * Reacts to connectivity broadcasts. It records the connection state in CisUtils and, when
 * connected, loads the configuration, asks CisUtils to resolve identity, and then starts
 * EventDispatcherService if events are queued. Identity resolution is requested before dispatch so
 * that queued events follow an identify attempt. When disconnected, it only logs.
 */
package com.oblera.spt.tracking.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblera.spt.tracking.sdk.CisUtils;
import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.ConfigurationProvider;
import com.oblera.spt.tracking.sdk.service.EventDispatcherService;

/**
 * When connectivity returns and there is a CIS configuration, the SPT Id will be resolved
 * If SPT Id is resolved, queued-up events will be dispatched.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is stored for both outcomes, so a disconnect broadcast sets CisUtils' flag to
        // false.
        final boolean enabled = isNetworkEnabled(intent);
        CisUtils.setHasNetworkConnection(enabled);
        if (enabled) {
            handleNetworkEnabled(context);
        } else {
           SPTLog.d(TAG, "Network disconnected");
        }
    }

    private void handleNetworkEnabled(Context context) {
        SPTLog.d(TAG, "Network connected");
        final Config config = ConfigurationProvider.getConfig(context);
        // Without a configuration that has a cis section, nothing is identified or dispatched,
        // even though the network is up.
        if (config != null && config.cis != null) {
            // Force resolution of identity.
            CisUtils.identify(context, config);
            // The service is started only when CisUtils reports queued events, so a reconnect with
            // an empty queue only triggers identification.
            if (CisUtils.hasQueuedUpEvents()) dispatchEvents(context);
        } else {
            SPTLog.d(TAG, "Notified of network connection but unable to retrieve config");
        }
    }

    private void dispatchEvents(Context context) {
        Intent intent = new Intent(context, EventDispatcherService.class);
        // The intent names the service class explicitly, and this action string is the only
        // instruction it carries.
        intent.setAction("com.oblera.spt.tracking.sdk.service.DISPATCH_EVENTS");
        context.startService(intent);
    }

    private boolean isNetworkEnabled(Intent intent) {
        // A missing intent or missing extras counts as disconnected.
        if(intent == null || intent.getExtras() == null) return false;
        NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
        // Only the CONNECTED state counts, so states such as CONNECTING or SUSPENDED are treated
        // as a lost connection.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
