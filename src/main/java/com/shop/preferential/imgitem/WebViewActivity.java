/*
 * Loads one server page into a WebView and takes the bar title from the title extra.
 */
package com.shop.preferential.imgitem;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.Const;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initActionBar(getIntent().getStringExtra("title"), R.mipmap.btn_goback, "", this);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Builds the URL as BASE_URL + interfaceName + "/id/" + id, so interfaceName "news" with
        // id "7" gives BASE_URL followed by news/id/7.
        webView.loadUrl(Const.BASE_URL + getIntent().getStringExtra("interfaceName") + "/id/" + getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
