/*
 * Runnable that EventDispatcherService posts to its handler thread ahead of every start intent, so
 * a missing or outdated configuration is reloaded before that intent is handled.
 */
package com.oblera.spt.tracking.sdk.service;

import com.oblera.spt.tracking.sdk.CisUtils;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.ConfigurationProvider;

class ConfigUpdateTask implements Runnable {
    final EventDispatcherService service;

    ConfigUpdateTask(EventDispatcherService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // if not initialized, try reloading the configuration,
        // also reload it if the cached one is outdated.
        if (!service.isInitialized() || ConfigurationProvider.isConfigNeedsUpdate()) {
            SPTLog.d(EventDispatcherService.TAG, "Configuration not present or outdated, attempting to update");
            // Without a connection nothing is attempted, so the intent handled right after still
            // runs against the missing or outdated configuration.
            if (CisUtils.hasNetworkConnection()) {
                SPTLog.d(EventDispatcherService.TAG, "Loading configuration from network ");
                service.initialize();
            }
        }
    }
}
