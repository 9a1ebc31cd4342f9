/*
 * Opens a game or banner page in a WebView, chosen by the intent's "type" extra. For the two play
 * types, onCreate builds a game URL from an equipment id, then gettoken posts the common request
 * params to the token endpoint in the background; on a zero error code it hands the URL plus the
 * returned token to showWebView. Banner pages skip the token and load directly. showWebView routes
 * every later navigation back through load, which decides per URL whether the page gets the native
 * "android" bridge and whether headersFor attaches the stored authorization header.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.base.MyApp;
import com.ralritec.supers.wawa.base.WebInterface;
import com.ralritec.supers.wawa.infos.HomeH5EquipItem;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.view.ShareMenuWindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class PlayGameActivity extends BaseTopActivity {
    WebView mWebview;
    WebSettings mWebSettings;
    Activity mActivity;
   public WebInterface webInterface;
    public ShareMenuWindow shareWindow;
    String url = "";
    /**
     * Filled by showWebView with the stored user token under Authorization, and returned by
     * headersFor only for HTTPS URLs on the game host.
     */
    Map extraHeaders = new HashMap();
    String type;
    HomeH5EquipItem homeH5EquipItem;
    String TAG = "PlayGameActivity";
    private AssetManager assetManager;
    MediaPlayer player;
    MediaPlayer effectplayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        mActivity = this;
        shareWindow = new ShareMenuWindow(this);
        mWebview = (WebView) findViewById(R.id.gamemainview);
        webInterface = new WebInterface(this, shareWindow);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
         LogUtil.d(TAG, "type=" + type);
        // Null or unrecognized types load nothing, leaving the WebView blank; play and play2
        // differ only in whether the id and title come from a parcelable item or from plain
        // extras.
        if (type != null && type.equals("play")) {//游戏游玩
            homeH5EquipItem = intent.getParcelableExtra("json");
            // The current time in milliseconds goes in as t, so each opening yields a distinct
            // URL, e.g. eid 12 at time 1700 gives ...?eid=12&t=1700, to which gettoken later adds
            // &token=.
            url = "https://doll.example/doll/super/index.html?eid=" + homeH5EquipItem.getEid() + "&t=" + System.currentTimeMillis();
            LogUtil.d(TAG, "url=" + url);
            initTopBar("" + homeH5EquipItem.getName());
           gettoken(url);


        } else if (type != null && type.equals("banner")) {
            url = intent.getStringExtra("url");
            LogUtil.d(TAG, "url=" + url + ",title=" + intent.getStringExtra("title"));
            initTopBar(intent.getStringExtra("title"));
            // Banner URLs come from the caller and load without a token; load still picks the
            // bridge and headers from the URL's host.
            showWebView(url);
        }else if (type != null && type.equals("play2")) {//游戏列表点入
            int eid=intent.getIntExtra("eid",0);
            url = "https://doll.example/doll/super/index.html?eid=" +eid + "&t=" + System.currentTimeMillis();
            LogUtil.d(TAG, "url=" + url);
            initTopBar("" + intent.getStringExtra("title"));
            gettoken(url);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any sound the page started through the bridge once the screen leaves the
        // foreground.
        webInterface.stopmusic();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        webInterface.stopmusic();
        super.onDestroy();
    }

    /**
     * The url parameter shadows the field, so the value built in onCreate is the one captured.
     * Nothing is loaded if the request fails, the body is blank, the error code is non-zero or ret
     * is absent; only transport and HTTP failures show a toast.
     */
    private void gettoken(final String url) {


        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://doll.example/api/game/doll/token", jsonObject_params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 失败的回调
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws
                            IOException {
                        // 成功的回调 response.body().string()可以获取请求的结果
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            if (StringUtils.isNotBlank(result)) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            // Unsuccessful status codes become an IOException, so both failure
                            // paths reach onError and show the same network toast.
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if (StringUtils.isNotBlank(value)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(value);
                        // getIntValue gives 0 for a missing "error" key, so such a response counts
                        // as success.
                        if (jsonObject.getIntValue("error") == 0) {//查询成功
                            String token = jsonObject.getString("ret");
                            if (token != null) {
                                // Example: with url ...?eid=12&t=1700 and ret "abc", the page
                                // loads ...?eid=12&t=1700&token=abc.
                                showWebView(url + "&token=" + token);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
            }

            @Override
            public void onComplete() {
            }
        });

    }

    private void showWebView(String url) {
        extraHeaders.put("Authorization", PreferenceUtils.getPrefString(MyApp.applicationContext, "userToken", ""));
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The first page loads before the clients are set; later navigations then pass through
        // shouldOverrideUrlLoading.
        load(mWebview, url);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // 注意5.0之前，要改为url
                load(webView, request.getUrl().toString());
                // Returning true stops the WebView from loading the URL itself, since load has
                // already called loadUrl with the right bridge and headers.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                load(view, url);
                return true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    // 只有本站页面能用原生接口(别名为原生分享用)
    private void load(WebView view, String target) {
        // The bridge is added for the game host or any host ending in a dot plus it, compared
        // case-insensitively, and removed for any other host, a URL without a host, or null. A
        // subdomain over plain HTTP therefore gets the bridge, but headersFor sends it no headers.
        String host = target == null ? null : Uri.parse(target).getHost();
        if (host != null && (host.equalsIgnoreCase("doll.example") || host.toLowerCase().endsWith(".doll.example"))) {
            view.addJavascriptInterface(webInterface, "android");
        } else {
            view.removeJavascriptInterface("android");
        }
        view.loadUrl(target, headersFor(target));
    }

    /**
     * Only HTTPS URLs whose host equals the game host exactly get the shared map; subdomains,
     * other schemes and other hosts get a fresh empty map.
     */
    private Map headersFor(String target) {
        Uri uri = target == null ? null : Uri.parse(target);
        if (uri != null && "https".equals(uri.getScheme()) && "doll.example".equalsIgnoreCase(uri.getHost())) {
            return extraHeaders;
        }
        return new HashMap();
    }
}
