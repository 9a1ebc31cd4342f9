/*
 * Shows a web page under the activity top bar. The bar title comes from the "title" intent extra
 * and the address from the "url" extra, which onCreate loads once with JavaScript on.
 */
package com.ralritec.supers.wawa.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;

/**
 * Titled WebView showing the "url" extra under the "title" extra.
 */
public class InfoWebActivity extends BaseTopActivity {
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTopBar(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
