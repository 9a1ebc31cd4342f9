/*
 * onCreate applies the bridge and the WebView settings before loadUrl, so the first page load
 * already sees them. UploadHaoPingActivity reuses this whole setup by subclassing it.
 */
package com.ralritec.supers.wawa.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.base.WebInterface;

/**
 * Review-reward page: a titled WebView with the WebInterface bridge as "android", loading the "url" extra, or the
 * review-upload page when none is given.
 */
public class UploadImgActivity extends BaseTopActivity {
    static final String UPLOAD_PAGE = "http://doll.example/doll/activity/haoping.html";
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTopBar("好评有奖");
        webView = (WebView) findViewById(R.id.webView);
        // Page scripts reach WebInterface as window.android; the interface is built with this
        // activity and this WebView.
        webView.addJavascriptInterface(new WebInterface(this, webView), "android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Only a missing extra (null) falls back to UPLOAD_PAGE; an empty string is loaded as
        // given.
        webView.loadUrl(url != null ? url : UPLOAD_PAGE);
    }
}
