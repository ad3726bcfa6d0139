package com.melrerel.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tries a connection to host:port off the main thread and tells the callback, on the main thread,
 * whether it was made.
 */
public class ReachabilityTest extends AsyncTask<Void, Void, Boolean> {

	public interface Callback {
		boolean onSuccess();

		boolean onFailure();
	}

	private static final int TIMEOUT_MS = 5000;

	private final String host;
	private final int port;
	private final Callback callback;

	public ReachabilityTest(Context context, String host, int port, Callback callback) {
		this.host = host;
		this.port = port;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
			return true;
		} catch (Exception e) {
			Utils.logException(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean reachable) {
		if (reachable) {
			callback.onSuccess();
		} else {
			callback.onFailure();
		}
	}
}
