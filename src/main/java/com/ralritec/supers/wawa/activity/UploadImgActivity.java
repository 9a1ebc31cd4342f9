package com.ralritec.supers.wawa.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.base.WebInterface;

/**
 * Review-reward page: a titled WebView with the WebInterface bridge as "android", loading the "url" extra.
 */
public class UploadImgActivity extends BaseTopActivity {
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTopBar("好评有奖");
        webView = (WebView) findViewById(R.id.webView);
        webView.addJavascriptInterface(new WebInterface(this, webView), "android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
