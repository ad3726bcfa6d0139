/*
 * Shows one URL in a full-screen WebView with a progress bar. Callers build the launching intent
 * with createIntent, which puts the URL in an extra. onCreate inflates the layout, finds the
 * views, and loads the URL only when that extra is present. Page script can raise alerts, which
 * appear as native dialogs. Script can also close the activity through the object exposed as
 * "Android", and one of its methods first reports RESULT_OK to the caller. Back steps through the
 * web history before leaving the activity.
 */
package com.pelvoria.segundamano.express.lib.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvoria.segundamano.R;

public class ExpressWebViewActivity extends AppCompatActivity {

    /**
     * createIntent and onCreate share this extra key, so both must use the same string.
     */
    private static final String INTENT_ARG_URL = "express.webview.url";

    private ProgressBar progressBar;
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadUrl(String url) {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // show JavaScript alerts as a native dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(ExpressWebViewActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.express_webview_dialog_positive_button, null);
                builder.show();
                // Cancelling completes the alert at once instead of waiting for the dialog button.
                // Returning true stops the WebView from showing its own alert as well.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. The bar hides only at 100 and reappears at any
                // lower value, for example when the next page starts loading.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            // Both overloads return false, so the WebView loads every navigation itself instead of
            // handing the URL elsewhere. The request-based overload covers newer platform versions
            // and the string-based one covers older ones.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pages call the inner class's annotated methods as Android.closeBrowser() and
        // Android.closeBrowserAndReloadWidget().
        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Pressing back moves to the previous page while history exists, and leaves the activity
        // only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_webview);
        progressBar = findViewById(R.id.express_webview_progressbar);
        webView = findViewById(R.id.express_webview);

        // Without the extra nothing is loaded and the WebView stays blank.
        if (getIntent().hasExtra(INTENT_ARG_URL)) {
            String url = getIntent().getStringExtra(INTENT_ARG_URL);
            loadUrl(url);
        }
    }

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, ExpressWebViewActivity.class);
        intent.putExtra(INTENT_ARG_URL, url);
        return intent;
    }

    private class JavaScriptInterface {

        @JavascriptInterface
        public void closeBrowser() {
            finish();
        }

        @JavascriptInterface
        public void closeBrowserAndReloadWidget() {
            // ExpressWidgetFragment checks for RESULT_OK in onActivityResult before reloading.
            // closeBrowser sets no result, so its caller receives the default RESULT_CANCELED.
            setResult(RESULT_OK, null);
            finish();
        }

    }

}
