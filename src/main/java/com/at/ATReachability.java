package com.at;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ATReachability {

	public final ConnectivityManager connectivityManager;

	public ATReachability(Context context) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Determines whether this device is currently connected to the network
	 * and which network (WWAN or WiFi)
	 * 
	 * @return {@link NetworkStatus} with the network status
	 */
	public NetworkStatus getNetworkStatus() {
		// WiFi is checked first, so a device with both links up reports ReachableViaWiFi. Only
		// CONNECTED counts; CONNECTING reports NotReachable.
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null
				&& wifiInfo.getState().equals(NetworkInfo.State.CONNECTED))
			return NetworkStatus.ReachableViaWiFi;

		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null
				&& mobileInfo.getState().equals(NetworkInfo.State.CONNECTED))
			return NetworkStatus.ReachableViaWWAN;

		return NetworkStatus.NotReachable;
	}

	public enum NetworkStatus {

		/** The phone is currently not connected to any network */
		NotReachable(0),

		/**
		 * The phone is currently connected to a Wireless Network Hotspot (WiFi)
		 */
		ReachableViaWiFi(1),

		/**
		 * The phone is currently connected to the usual GSM/3G/4G Network
		 */
		ReachableViaWWAN(2);

		/**
		 * The int argument is discarded; nothing reads it back.
		 */
		NetworkStatus(int value) {
		}

	}
}
