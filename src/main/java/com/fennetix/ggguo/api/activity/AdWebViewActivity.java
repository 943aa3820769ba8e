/*
 * Shows a web page under a title bar, taking the address and the title from the launching intent's
 * "url" and "title" extras.
 */
package com.fennetix.ggguo.api.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseActivity;

/**
 * 广告H5页面，extras：url、title
 */
public class AdWebViewActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_webview;
    }

    @Override
    protected void getView() {
        setShowTitle(true, true, false);
        webview = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void getDataTo() {
        // getExtras() returns null when the intent carries no extras, so starting this screen
        // without them throws here.
        String url = getIntent().getExtras().getString("url");
        String title = getIntent().getExtras().getString("title");
        setTitle(title);
        webview.loadUrl(url);
    }

    @Override
    protected void getDestroy() {

    }
}
