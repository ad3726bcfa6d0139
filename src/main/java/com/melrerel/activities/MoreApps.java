/*
 * Shows a remote web page in a full-screen activity. onCreate inflates a layout, finds a web view,
 * a progress bar and an error panel, and loads a URL made of MelrerelManager's more-apps URL
 * followed by the stored id. A WebViewClient hides the progress bar when a page finishes and, on a
 * load error, calls showErrorMessage to swap the web view for the error panel. The back key and
 * close both finish the activity.
 */
package com.melrerel.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrerel.MelrerelManager;
import com.melrerel.R;
import com.melrerel.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class MoreApps extends MelrerelBaseActivity {

	WebView webView;
	ProgressBar progressBar;
	RelativeLayout errorMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView; Android throws if a window
		// feature is requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = this.getLayoutInflater();
		RelativeLayout defaultLayout = (RelativeLayout) inflater.inflate(R.layout.melrerel_default_moreapps_layout, null);

		webView = (WebView) defaultLayout.findViewById(R.id.melrerel_default_moreapps_webview);
		progressBar = (ProgressBar) defaultLayout.findViewById(R.id.melrerel_default_moreapps_progress_bar);
		errorMessage = (RelativeLayout) defaultLayout.findViewById(R.id.melrerel_default_moreapps_error_message);
		// If the layout has no web view, setContentView is never called and the activity shows no
		// layout.
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(MelrerelManager.getMoreAppsUrl() + MelrerelManager.getStoredId());
			webView.getSettings().setAppCacheEnabled(false);
			this.setContentView(defaultLayout);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					view.loadUrl(url);

					return false;

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Utils.logDebug("MoreApps error, error code:" + errorCode);
					super.onReceivedError(view, errorCode, description, failingUrl);

					showErrorMessage();

				}

			});

		}

	}

	/**
	 * Reached only from onReceivedError, so it runs only when the web view was found. The spinner
	 * and web view are hidden so that only the error panel is visible.
	 */
	final void showErrorMessage() {
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorMessage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		close(null);
	}

	/**
	 * Takes a View, the signature Android uses for android:onClick handlers. onBackPressed passes
	 * null because the view is not used.
	 */
	public void close(View view) {
		finish();
	}

}
