/*
 * A broadcast receiver that, on each connectivity change, queries network availability separately
 * for IsNetworkAvailable's changes and status. provideIntentFilter registers the connectivity
 * change action at priority 100, and isNetworkAvailable reads the active network from
 * ConnectivityManager.
 */
package com.oblera.domain.messaging.ui.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.oblera.domain.messaging.ui.utils.IsNetworkAvailable
import timber.log.Timber

const val INTENT_PRIORITY = 100
const val ANDROID_NET_CONN_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"

class NetworkChangeReceiver(private val isNetworkAvailable: IsNetworkAvailable) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        isNetworkAvailable.changes(isNetworkAvailable(context))
        isNetworkAvailable.status(isNetworkAvailable(context))
    }

}

fun isNetworkAvailable(context: Context?): Boolean {
    // A null context or a missing ConnectivityManager counts as offline.
    val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
    // A network that is still connecting counts as available, and no active network gives false.
    return (connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true)
            .also { Timber.d("Network is ${if (it) "" else "not "} available") }
}

fun provideIntentFilter() = IntentFilter().apply {
    addAction(ANDROID_NET_CONN_CONNECTIVITY_CHANGE)
    priority = INTENT_PRIORITY
}
