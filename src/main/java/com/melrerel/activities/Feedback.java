/*
 * Shows a feedback web page in a WebView, loading the API URL with the stored app ID and the
 * device's Android ID as query parameters. A WebViewClient hides the progress bar when a page
 * finishes, swaps in the error layout when a non-market URL fails, hands market links to another
 * app, and finishes the activity on the closeWindow link. Back presses also finish the activity.
 */
package com.melrerel.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
public class Feedback extends MelrerelBaseActivity {

	ProgressBar progressBar;
	WebView webView;
	RelativeLayout errorLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.melrerel_default_feedback_layout, null);
		webView = (WebView) rootLayout.findViewById(R.id.melrerel_default_feedback_webview);
		progressBar = (ProgressBar) rootLayout.findViewById(R.id.melrerel_default_feedback_progress_bar);
		errorLayout = (RelativeLayout) rootLayout.findViewById(R.id.melrerel_default_feedback_error_message);

		// If the WebView is not found in the layout, setContentView is never reached, so the
		// activity shows no content.
		if(webView!=null){
			webView.getSettings().setJavaScriptEnabled(true);
			Long appId  = MelrerelManager.getStoredId();
			String key = MelrerelManager.getAndroidId();
			webView.loadUrl(MelrerelManager.getApiUrl()+"?appID="+appId+"&key="+key);

			setContentView(rootLayout);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);
					if(progressBar !=null){
						progressBar.setVisibility(View.GONE);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Failures on market links are ignored here because shouldOverrideUrlLoading
					// already hands those links to another app.
					if(!failingUrl.startsWith("market://")){
						Utils.logDebug("Feedback error, error code:"+errorCode);
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						showErrorView();
					}
				}

				// Market links open externally, the close link finishes the activity, everything else loads in place
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("market://"))
					{
						openMarketUrl(url);
						return true;
					}
					else if (url.compareTo("melrerel://closeWindow") == 0) {
						close(null);
						return true;
					}
					view.loadUrl(url);
					return false;
				}

				private void openMarketUrl(String url) {
					// Any exception, such as no app handling the market scheme, is only logged,
					// and the feedback page stays open.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception ex) {
						Utils.logException(ex);
					}
				}

			});
		}

	}
	final void showErrorView()
	{
		// Hides the spinner and the page content and shows the error message in their place.
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}


	@Override
	public void onBackPressed() {
		close(null);
	}

	/**
	 * The View parameter fits Android's layout onClick signature; the calls in this class pass
	 * null because the parameter is unused.
	 */
	public void close(View v)
	{
		finish();
	}

}
