/*
 * Shows the user's coin account: a grid of account records fetched from the server, and three
 * totals (balance, recharge coins, gift coins). The totals are first filled from stored
 * preferences and then replaced by a fresh account request. onCreate binds the views and calls
 * initView, and onResume calls initView again followed by initUserData, so each return to the
 * screen repeats both requests. Each request runs an OkHttp post inside an RxJava Observable on
 * the io scheduler, and results are handled on the Android main thread because they set adapters
 * and text on views. The top-right button opens a bundled help page and the recharge image opens
 * the payment screen.
 */
package com.ralritec.supers.wawa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.MyCoinAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.base.BaseUserInfoData;
import com.ralritec.supers.wawa.base.MyApp;
import com.ralritec.supers.wawa.infos.MoneylistInfo;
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
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class MyCoinActivity extends BaseTopActivity {
    /**
     * Grid that gets a new MyCoinAdapter each time the record request succeeds.
     */
    GridView refreshView;
    /**
     * Set to this activity in onCreate and used as the Context for requests, adapters and intents.
     */
    Context mActivity;
    ImageView llRecharge;
    /**
     * Shows balance/100; the two TextViews below show coin/100 and coupon/100 after their label
     * prefixes.
     */
    TextView tvMyCoin;
    TextView chongzhibi;
    TextView zengsongbi;
    /**
     * The views must be found before initView runs, because initView writes stored totals into
     * them at once. The help listener reads mActivity only when tapped, which is after it has been
     * assigned below.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoin);
        initTopBar("我的娃娃币");
        setRightImageButton(R.mipmap.ic_tishi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "click--娃娃币说明");
                // Opens the web page screen on a local asset file, passing type, title and URL as
                // extras.
                Intent intent = new Intent(mActivity, InfoWebActivity.class);
                intent.putExtra("type", "asset");
                intent.putExtra("title", "娃娃币说明");
                intent.putExtra("url", "file:///android_asset/wawabi.html");
                startActivity(intent);
            }
        });
        mActivity = this;
        refreshView = (GridView) findViewById(R.id.refreshView);
        llRecharge = (ImageView) findViewById(R.id.llRecharge);
        tvMyCoin = (TextView) findViewById(R.id.tvMyCoin);
        chongzhibi = (TextView) findViewById(R.id.chongzhibi);
        zengsongbi = (TextView) findViewById(R.id.zengsongbi);
        initView();
        // The recharge image leads to the payment screen; coming back triggers onResume, which
        // refreshes the totals.
        llRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyCoinActivity.this, PayInfoActivity.class));
            }
        });
    }

    /**
     * Starts the record-list request without waiting for it, then fills the totals from
     * preferences. Cached values therefore appear first, and the network results arrive later on
     * the main thread.
     */
    private void initView() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Common request parameters built by T.commonJson from this activity.
                JSONObject params = T.commonJson(mActivity);
                OkhttpUtil.post("https://api.example/api/game/doll/user/account/record", params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A failed call or a non-success status ends in onError; nothing is emitted
                        // on a blank body, so the grid keeps whatever adapter it had.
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String value) {
                // Only a body with error code 0 and a non-null ret array replaces the adapter. Any
                // other code, a missing array or a parse exception leaves the grid unchanged.
                if (StringUtils.isNotBlank(value)) {
                    LogUtil.d("mycoin", "value=" + value);
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(value);
                        if (jsonObject.getIntValue("error") == 0) {
                            //成功
                            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("ret");
                            if (jsonArray != null) {
                                // The array is turned back into a JSON string and parsed again
                                // into MoneylistInfo objects for the adapter.
                                List<MoneylistInfo> moneylistInfos = JSONArray.parseArray(jsonArray.toJSONString(), MoneylistInfo.class);
                                MyCoinAdapter myCoinAdapter = new MyCoinAdapter(mActivity, moneylistInfos);
                                refreshView.setAdapter(myCoinAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure, including a non-success status, ends in the same not-connected
                // toast.
                T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
            }
        });

        // A stored value of 0, which is also the default for a missing key, leaves that TextView's
        // layout text untouched. Amounts use long integer division by 100, so a stored 1250 shows
        // as 12 and 99 shows as 0.
        try {
            if (!(PreferenceUtils.getPrefLong(MyApp.applicationContext, "balance", 0) == 0)) {
                tvMyCoin.setText("" + (PreferenceUtils.getPrefLong(MyApp.applicationContext, "balance", 0) / 100));
            }
            if (!(PreferenceUtils.getPrefLong(MyApp.applicationContext, "coin", 0) == 0)) {
                chongzhibi.setText("充值币：" + (PreferenceUtils.getPrefLong(MyApp.applicationContext, "coin", 0)/100));
            }
            if (!(PreferenceUtils.getPrefLong(MyApp.applicationContext, "coupon", 0) == 0)) {
                zengsongbi.setText("赠送币：" + (PreferenceUtils.getPrefLong(MyApp.applicationContext, "coupon", 0)/100));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This also runs on first start, right after onCreate, so initView's record request is sent
     * from both places before the screen first appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        initUserData();
        /**友盟统计*/
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Fetches the current account and, on success, stores it and overwrites the three totals.
     * Nothing is requested when UIUtils reports no network, so the preference values set by
     * initView stay on screen.
     */
    private void initUserData() {
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject params = T.commonJson(MyCoinActivity.this);
                    OkhttpUtil.post("https://api.example/api/game/doll/user/account", params, new okhttp3.Callback() {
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
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String value) {
                    // Error code 0 with a ret object updates the totals. Error -1 with a
                    // not-logged-in msg, in either of its two spellings, closes this screen and
                    // opens login. Other codes are ignored.
                    if (StringUtils.isNotBlank(value)) {
                        LogUtil.d("BaseUserInfoData", "value=" + value);
                        try {
                            JSONObject jsonObject = JSON.parseObject(value);
                            if (jsonObject.getIntValue("error") == 0) {
                                //成功错误码：0
                                JSONObject ret = jsonObject.getJSONObject("ret");
                                if (ret != null) {
                                    // ret becomes a UserInfo, is passed to
                                    // BaseUserInfoData.saveUserData, and its amounts are shown
                                    // after the same division by 100 as in initView; for example,
                                    // a coupon of 500 shows as 5.
                                    UserInfo userInfo = JSON.parseObject(ret.toJSONString(), UserInfo.class);
                                    BaseUserInfoData baseUserInfoData = new BaseUserInfoData();
                                    baseUserInfoData.saveUserData(userInfo);
                                    tvMyCoin.setText("" + userInfo.getBalance()/100);
                                    chongzhibi.setText("充值币："+userInfo.getCoin()/100);
                                    zengsongbi.setText("赠送币："+userInfo.getCoupon()/100);
                                }

                            } else if (jsonObject.getIntValue("error") == -1) {
                                String msg = jsonObject.getString("msg");
                                if (msg != null&&(msg.equals("未登陆")||msg.equals("未登录"))) {
                                    LogUtil.d("GameRecord", "未登录");
                                    // finish is called before startActivity; the login screen
                                    // still starts because finish only marks this activity as
                                    // finishing.
                                    finish();
                                    startActivity(new Intent(mActivity,LoginActivity.class));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                }
            });
        }
    }
    /**
     * Page name for the analytics start and end calls; as a field initializer it is set before
     * onCreate runs.
     */
    String TAG = "MyCoinActivity";

    /**
     * Closes the analytics page opened in onResume, using the same TAG so the start and end calls
     * match.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
