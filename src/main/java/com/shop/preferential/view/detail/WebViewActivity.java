/*
 * Loads the URL straight into the web view, overriding the superclass's initWebView with a single
 * loadUrl call.
 */
package com.shop.preferential.view.detail;

import android.webkit.WebView;

/** The web page screen started with an http URL in "html" and a "title". */
public class WebViewActivity extends com.shop.preferential.view.user.WebViewActivity {
	@Override
	public void initWebView(String url, WebView webView) {
		webView.loadUrl(url);
	}
}
