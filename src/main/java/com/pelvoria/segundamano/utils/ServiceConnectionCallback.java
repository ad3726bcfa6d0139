package com.pelvoria.segundamano.utils;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Receives connection and disconnection events for a Custom Tabs service client.
 */
public interface ServiceConnectionCallback {
	/**
	 * Called when the service is connected
	 * 
	 * @param client
	 *            a CustomTabsClient
	 */
	void onServiceConnected(CustomTabsClient client);

	/**
	 * Called when the service is disconnected
	 */
	void onServiceDisconnected();
}
