/*
 * WebViewClient for the integration web page that watches for a fixed callback URL. Navigating to
 * that URL closes the hosting fragment and runs the integration listeners instead of loading the
 * page. Any other URL hides the WebView while it loads, and onPageFinished shows it again and
 * hides the progress bar.
 */
package com.oblera.domain.messaging.ui.conversation.views;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblera.domain.messaging.ui.MessagingUI;
import com.oblera.domain.messaging.ui.actions.IntegrationListenerManager;
import com.oblera.domain.messaging.ui.integration.IntegrationWebViewFragment;
import com.oblera.domain.messaging.utils.ObjectsUtilsKt;

public class IntegrationWebView extends WebViewClient {

  private final IntegrationWebViewFragment integrationWebViewFragment;
  private final ProgressBar progressBar;
  private final String integrationCallbackUrl;
  private IntegrationListenerManager integrationListenerManager;

  public IntegrationWebView(IntegrationWebViewFragment integrationWebViewFragment, ProgressBar progressBar, String integrationCallbackUrl) {
    this.integrationWebViewFragment = integrationWebViewFragment;
    this.progressBar = progressBar;
    this.integrationCallbackUrl = integrationCallbackUrl;
    this.integrationListenerManager = MessagingUI.INSTANCE.getObjectLocator().provideIntegrationListenerManager();
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    view.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    super.onPageFinished(view, url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {

    boolean areEquals = ObjectsUtilsKt.areEquals(url, integrationCallbackUrl);
    if (areEquals) {
      // The fragment is closed before the listener manager runs, and returning true stops the
      // WebView from loading the callback URL.
      integrationWebViewFragment.onClosedClicked();
      integrationListenerManager.execute();
      return true;
    } else {
      webView.setVisibility(View.GONE);
    }
    // Returning false lets the WebView load the URL itself.
    return false;
  }
}
