/*
 * Runnable that passes one start intent to the service's onHandleIntent on the handler thread,
 * after that start's ConfigUpdateTask.
 */
package com.oblera.spt.tracking.sdk.service;

import android.content.Intent;

class HandleIntentTask implements Runnable {
    final EventDispatcherService service;
    final Intent intent;

    HandleIntentTask(EventDispatcherService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        service.onHandleIntent(intent);
    }
}
