package com.oblera.domain.messaging.ui.actions

import android.content.Context
import android.content.IntentFilter
import com.oblera.domain.messaging.ui.broadcast.receiver.NetworkChangeReceiver

/**
 * Registers the network-change receiver with a screen's context while the screen lives.
 */
class RegisterToNetworkChangesReceiver(private val networkChangeReceiver: NetworkChangeReceiver,
                                       private val intentFilter: IntentFilter) {

    fun register(context: Context?) {
        context?.registerReceiver(networkChangeReceiver, intentFilter)
    }

    fun unregister(context: Context?) {
        context?.unregisterReceiver(networkChangeReceiver)
    }
}
