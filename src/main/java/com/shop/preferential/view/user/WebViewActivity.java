/*
 * Shows an asset-bundled page in a WebView, taking the page path and the title from the launching
 * intent's "html" and "title" extras.
 */
package com.shop.preferential.view.user;

import android.os.Bundle;
import android.webkit.WebView;

import com.shop.preferential.R;
import com.shop.preferential.view.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview);
		setupNavigationBar(R.id.navigation_bar);
		WebView webView = (WebView) this.findViewById(R.id.webview);
		String webUrl = this.getIntent().getStringExtra("html");
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		addBackBtn(null);
		initWebView(webUrl, webView);
	}

	// 初始化webview的配置
	public void initWebView(String fileName, WebView webView) {
		String url = "file:///android_asset/" + fileName;
		webView.loadUrl(url);
	}
}
