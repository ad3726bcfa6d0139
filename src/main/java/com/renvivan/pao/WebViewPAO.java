package com.renvivan.pao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * WebView.
 */
public class WebViewPAO extends WebView {
	// Conjunto de parametros para personalizar el script
	protected FilterPAO filterPAO;
	protected String version = "3.3";
    private static final String UTF8 = "UTF-8";
	protected String url = "";

	private OnAdClickListener onAdClickListener = null;

	/**
	 * When null, the view measures from its content. setHeight fixes it.
	 */
	private Integer desiredHeight = null;

	@SuppressLint({ "SetJavaScriptEnabled", "WrongConstant" })
	public WebViewPAO(Context context) {
		super(context);

		setScrollContainer(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setSaveFormData(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setPadding(0, 0, 0, 0);
		setScrollbarFadingEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Se permite visualizar la página con el zoin minimizado para que todos los
		// elementos se visualicen bien en diferente densidades de pantalla.

		settings.setLoadWithOverviewMode(true);

		setWebViewClient(new WebViewClientPAO());
	}

    public OnAdClickListener getOnAdClickListener() {
        return onAdClickListener;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (desiredHeight != null) {
			// A fixed height ignores the parent's width spec and takes the full display width.
			setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, desiredHeight);
		} else {
			// Content height 2 to 9 collapses the view to 0. A height of 0 or 1 falls through to
			// normal measuring.
			if (getContentHeight() > 1 && getContentHeight() < 10) {
				// contenido casi vacío: se oculta con altura 0
				setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, 0);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/**
	 * 
	 * @param filterPAO
	 *            filtros de personalización del anuncio
	 */
	public void setAd(FilterPAO filterPAO) {


		// filterPAO must be non-null. Its environment picks the base page, and version goes into
		// the path.
		this.filterPAO = filterPAO;

		// Establecemos la URL que carga la publicidad en función del MODO de uso
		if (this.filterPAO.getEnvironment() == FilterPAO.Enviroment.PRE) {
			url = "http://172.16.100.85:8080/pao_android_sdk/" + version + "/android-sdk.html";
		} else if (this.filterPAO.getEnvironment() == FilterPAO.Enviroment.QA) {
			url = "https://static.adserver.example/pao_android_sdk/" + version + "/android-sdk-qa.html";
		} else if (this.filterPAO.getEnvironment() == FilterPAO.Enviroment.PRO) {
			url = "https://static.adserver.example/pao_android_sdk/" + version + "/android-sdk.html";
		}

		if (this.filterPAO.getEnvironment() == FilterPAO.Enviroment.PRE || this.filterPAO.getEnvironment() ==  FilterPAO.Enviroment.QA) {
			// This switch is static and covers every WebView in the process. Once turned on for
			// PRE or QA, it stays on.
			WebView.setWebContentsDebuggingEnabled(true);
		}


		try {
			// The query is decoded, prefixed with the page number, then encoded once, so
			// pre-encoded input is not double-encoded. For example, page 1 and "a%3Db" give
			// "oasNumPage%3D1%26a%3Db". site must be set.
			loadUrl(String.format(
					"%s?site=%s&page=%s&pos=%s&make=%s&model=%s&vsdk=%s&vsdkint=%s&androidver=%s&androidapi=%s&query=%s"
					, url, filterPAO.getSiteId(), filterPAO.getPage(), filterPAO.getPosition(), URLEncoder.encode(android.os.Build.MANUFACTURER, UTF8),
					URLEncoder.encode(android.os.Build.MODEL, UTF8), "3.3", 30300,android.os.Build.VERSION.RELEASE,
					 android.os.Build.VERSION.SDK_INT, URLEncoder.encode("oasNumPage=" + filterPAO.getNumPage() + "&" + decodeQuery(filterPAO.getQuery()), UTF8)));
		} catch (UnsupportedEncodingException ignored) {
		}
	}// setAd

	public void setHeight(int height) {
		desiredHeight = height;
	}

	private static String decodeQuery(String query) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(query, UTF8);
		} catch (IllegalArgumentException e) {
			// Not valid percent-encoding: the query is used as given.
			return query;
		}
	}

	/**
	 * Listener cuando se clica un anuncio
	 * @param onAdClickListener onAdClickListener
	 */
	public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
		this.onAdClickListener = onAdClickListener;
	}
}
