/*
 * Hosts a payment web page in a WebView and reports the outcome for one order to a listener
 * supplied by the caller. Callers go through actionStartSDK, which stores the order id and
 * listener in static fields and then launches the activity with the page URL. onCreate loads that
 * URL with JavaScript, DOM storage and a "local_obj" bridge enabled. When a started activity
 * returns and this activity's intent carries payType "4", onActivityResult turns the returned
 * resultCode into onSuccess or onFail for the stored order and closes the page.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.utils.JS;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.MyChromeClient;
import com.ralritec.supers.wawa.utils.MyWebViewClient;
import com.ralritec.supers.wawa.utils.PayResultListener;

/**
 * 充值页面
 */

public class PayActivity extends Activity {
    private final static String TAG = "PayActivity";
    public WebView wv = null;
    private ProgressDialog loadingDialog = null;
    public boolean ispay = false;
    /**
     * Static so that the listener set by actionStartSDK, before any instance exists, is still
     * readable in onActivityResult. A later actionStartSDK call replaces it for every instance.
     */
    private static PayResultListener mPayListener;
    private static String mOrderid, mParams;

    public static void actionStartSDK(Activity activity,
                                      String orderid, String url, PayResultListener payListener) {
        // A null activity or order id starts nothing and leaves the previous order and listener in
        // place.
        if (activity == null || orderid == null) {
            return;
        }
        mOrderid = orderid;
        mPayListener = payListener;

        Intent pay = new Intent(activity, PayActivity.class);
        pay.putExtra("url", url);
        activity.startActivity(pay);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        String url = it.getStringExtra("url");
        // Only URLs beginning with "http" or "HTTP" are loaded. Any other or missing URL leaves
        // the activity with no content view and wv still null.
        if (url != null && url.length() > 0 && (url.startsWith("http") || url.startsWith("HTTP"))) {
            // 设置js回调接口
            wv = new WebView(this);
            WebSettings webSettings = wv.getSettings();
            wv.addJavascriptInterface(new JS(), "local_obj");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            wv.setWebChromeClient(new MyChromeClient());
            wv.setWebViewClient(new MyWebViewClient(PayActivity.this));
            wv.loadUrl(url);
            setContentView(wv);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "---onActivityResult---");
        LogUtil.d(TAG, "---resultCode---" + resultCode);
        LogUtil.d(TAG, "---payType---" + getIntent().getStringExtra("payType"));
        LogUtil.d(TAG, "---requestCode---" + requestCode);
        String payType = getIntent().getStringExtra("payType");
        // Only payType "4" is handled, and it is read from this activity's own launch intent
        // rather than from data; any other value goes straight to the superclass. With no result
        // intent the order counts as failed. Example: a returned resultCode of "SUCCESS" matches
        // ignoring case and calls onSuccess, while "cancel" or an empty value calls onFail.
        if ("4".equals(payType)) {
            if (data == null) {
                mPayListener.onFail(mOrderid);
                finish();
                return;
            }

            String respCode = data.getExtras().getString("resultCode");
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                mPayListener.onSuccess(mOrderid);
            } else {
                mPayListener.onFail(mOrderid);
            }

            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // 只在页面关闭时释放WebView，暂停(如去支付应用)回来后页面仍可用
        if (isFinishing() && wv != null && wv.getUrl() != null && (wv.getUrl().startsWith("http") || wv.getUrl().startsWith("HTTP"))) {
            // The destroy is delayed 5000 ms on a Handler created on the main thread. It is
            // scheduled only for a WebView whose current URL starts with http or HTTP.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    wv.destroy();

                }
            }, 5000);
        }
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy ...." + ispay);
        if (ispay) {
            ispay = false;
        }
        super.onDestroy();
    }


    public void showNewLoading(String info, Context mContext) {
        try {
            // The dialog is built once with the given context and made cancelable; later calls
            // only change the message and show it again. Any exception while showing is logged and
            // swallowed.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(mContext);
                loadingDialog.setCancelable(true);
            }
            loadingDialog.setMessage(info);
            loadingDialog.show();
        } catch (Exception e) {
            LogUtil.e("ProgressDialog", "showNewLoading " + e);
        }
    }

    public void dismissMyLoading() {
        try {
            // The reference is cleared only when the dialog was showing, so the next
            // showNewLoading builds a new dialog. A dialog that is not showing is kept for reuse.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    loadingDialog = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e("ProgressDialog", "dismissMyLoading " + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
