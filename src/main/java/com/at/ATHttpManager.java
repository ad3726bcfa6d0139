/*
 * Builds one shared Apache HttpClient and runs GET requests through it. The constructor calls
 * configure, which reads timeouts, charset, redirect, buffer and stale-check settings from the
 * public getters, so a subclass overriding them changes the client. Connections come from a
 * thread-safe pooled manager registered for plain http on port 80 and https on port 443.
 */
package com.at;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ATHttpManager {
	private static ATHttpManager instance;
	private DefaultHttpClient httpclient;

	public ATHttpManager() {
		configure();
	}

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static ATHttpManager getInstance() {
		if (instance == null) {
			instance = new ATHttpManager();
		}
		return instance;
	}

	/**
	 * Delegates straight to the configured client, so IOException from the transport reaches the
	 * caller.
	 */
	public HttpResponse execute(HttpGet httpGet) throws IOException {
		return httpclient.execute(httpGet);
	}

	public void configure() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, getCharset());
		HttpConnectionParams.setStaleCheckingEnabled(params,
				isStaleCheckingEnabled());
		// The getters give seconds, so 20 becomes 20000 milliseconds for both the connect and the
		// read timeout.
		HttpConnectionParams.setConnectionTimeout(params,
				getConnectionTimeout() * 1000);
		HttpConnectionParams.setSoTimeout(params, getSoTimeout() * 1000);
		HttpConnectionParams.setSocketBufferSize(params, getSocketBufferSize());
		HttpClientParams.setRedirecting(params, isRedirecting());

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// Initialize max connections per route
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
			@Override
			public int getMaxForRoute(HttpRoute route) {
				// Every route gets the same cap of 10 pooled connections.
				return 10;
			}
		});

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		// Each call to configure builds a new manager and client, and later execute calls use the
		// newest one.
		httpclient = new DefaultHttpClient(cm, params);
	}

	public int getConnectionTimeout() {
		return 20;
	}

	public String getCharset() {
		return "UTF-8";
	}

	public boolean isRedirecting() {
		return true;
	}

	public int getSocketBufferSize() {
		// 8 KiB, that is 8192 bytes per socket buffer.
		return 8 * 1024;
	}

	public int getSoTimeout() {
		return 20;
	}

	public boolean isStaleCheckingEnabled() {
		// With stale checking off, pooled connections are not probed before they are reused.
		return false;
	}
}
