/*
 * Recharge screen that lists purchasable packages in a grid, lets the user pick WeChat or Alipay,
 * and shows the coin balance. init wires the views, fills the balance from the cached "balance"
 * preference and requests the package list; onResume then refreshes the account and requests the
 * list again. Both requests post the common JSON parameters with OkHttp inside an RxJava
 * Observable subscribed on the io scheduler and handle the reply on the main thread. The chosen
 * payment method lives in the public static type field, so other classes can read it without a
 * reference to this activity.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.PayInfoAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.base.BaseUserInfoData;
import com.ralritec.supers.wawa.base.MyApp;
import com.ralritec.supers.wawa.infos.PayTaocanInfo;
import com.ralritec.supers.wawa.infos.UserInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class PayInfoActivity extends BaseTopActivity {
    String TAG = "PayInfoActivity";

    Activity mActivity;
    GridView refreshView;
    public static int type;//0微信。1支付宝。
    RadioGroup order_rg;
    RadioButton order_weixin, order_zhifubao;
    TextView wwjpay_tv_minecoin2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
        initTopBar("充值");
        mActivity = this;
        init();
        // Set after init so the WeChat default holds. setChecked in init runs before the change
        // listener is attached, so the listener never sets type for that first check.
        type = 0;
    }

    private void init() {
        refreshView = (GridView) findViewById(R.id.wwjpay_rv_lists2);
        order_rg = (RadioGroup) findViewById(R.id.order_rg);
        order_weixin = (RadioButton) findViewById(R.id.order_weixin);
        wwjpay_tv_minecoin2 = (TextView) findViewById(R.id.wwjpay_tv_minecoin2);
        order_zhifubao = (RadioButton) findViewById(R.id.order_zhifubao);
        order_weixin.setChecked(true);
        Drawable drawable_wx = getResources().getDrawable(R.mipmap.order_weixin);
        // setCompoundDrawables draws with the drawable's existing bounds, so each icon is given
        // 40x40 pixel bounds first; with empty bounds nothing would be drawn.
        drawable_wx.setBounds(0, 0, 40, 40);
        order_weixin.setCompoundDrawables(null, drawable_wx, null, null);

        Drawable drawable_zfb = getResources().getDrawable(R.mipmap.order_zhifubao);
        drawable_zfb.setBounds(0, 0, 40, 40);
        order_zhifubao.setCompoundDrawables(null, drawable_zfb, null, null);

        // Maps the checked button id to type: the WeChat button gives 0 and the Alipay button
        // gives 1. Any other id leaves type unchanged.
        order_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == order_weixin.getId()) {
                    type = 0;
                } else if (i == order_zhifubao.getId()) {
                    type = 1;
                }
            }
        });

        paylist();

        try {
            // A cached balance of 0 leaves the text from the layout. A nonzero value is divided by
            // 100 with integer division, so 1250 shows as "12" and 99 shows as "0". A read failure
            // is printed and ignored.
            if (PreferenceUtils.getPrefLong(MyApp.applicationContext, "balance", 0) != 0) {
                wwjpay_tv_minecoin2.setText(PreferenceUtils.getPrefLong(MyApp.applicationContext, "balance", 0) / 100 + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume. On first start the package list is therefore requested twice,
        // once from init, and whichever reply arrives last sets the adapter.
        initUserData();
        paylist();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    private void initUserData() {
        // Without a network connection the account refresh is skipped and the cached balance stays
        // on screen; paylist makes no such check.
        if (UIUtils.isNetworkAvailable(PayInfoActivity.this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = T.commonJson(PayInfoActivity.this);
                    // The OkHttp callback forwards into the emitter. A successful reply with a
                    // blank body emits nothing at all, so the observer gets neither a value nor an
                    // error. A non-2xx reply closes the response and becomes an IOException.
                    OkhttpUtil.post("https://api.doll.example/api/game/doll/user/account", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");
                                response.close();
                                emitter.onError(new IOException("请求失败"));
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // Error 0 means the account is in "ret": it is parsed into
                                    // UserInfo, saved through BaseUserInfoData, and its balance is
                                    // shown divided by 100 like the cached value. Error -1 with
                                    // either spelling of the not-logged-in message closes this
                                    // screen and opens LoginActivity. Other codes and any parse
                                    // exception change nothing.
                                    if (jsonObject.getIntValue("error") == 0) {
                                        JSONObject ret = jsonObject.getJSONObject("ret");
                                        if (ret != null) {
                                            UserInfo userInfo= JSON.parseObject(ret.toJSONString(),UserInfo.class);
                                            new BaseUserInfoData().saveUserData(userInfo);
                                            wwjpay_tv_minecoin2.setText(userInfo.getBalance() / 100 + "");
                                        }
                                    } else if (jsonObject.getIntValue("error") == -1) {
                                        String msg = jsonObject.getString("msg");
                                        if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                            LogUtil.d("GameRecord", "未登录");
                                            finish();
                                            startActivity(new Intent(mActivity, LoginActivity.class));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached for transport failures and for non-2xx replies, and both
                            // show the same not-connected toast.
                            T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Requests the recharge packages without checking the network first. On error 0, the "ret"
     * array becomes PayTaocanInfo items shown through a new PayInfoAdapter, which replaces any
     * adapter set by an earlier call.
     */
    private void paylist() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://api.doll.example/api/game/doll/recharge/package", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // As in initUserData, a blank successful body emits nothing, and a non-2xx
                        // reply is closed and turned into an IOException.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            if (StringUtils.isNotBlank(result)) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            LogUtil.d("payinfo", "value=" + value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                // A missing "ret" array, any other error code or a parse exception
                                // leaves the grid as it was. No login redirect happens here.
                                if (jsonObject.getIntValue("error") == 0) {
                                    JSONArray ret = jsonObject.getJSONArray("ret");
                                    if (ret != null) {
                                        List<PayTaocanInfo> payTaocanInfos = JSONArray.parseArray(ret.toJSONString(), PayTaocanInfo.class);
                                        PayInfoAdapter payInfoAdapter = new PayInfoAdapter(mActivity, payTaocanInfos);
                                        refreshView.setAdapter(payInfoAdapter);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shares the not-connected toast with initUserData's failures.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume, so the analytics page session for TAG
        // is closed whenever the screen leaves the foreground.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
