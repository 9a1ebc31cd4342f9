/*
 * Shows a treasure box list and a total lottery count, both fetched from the server in one request
 * sent from onCreate. initView binds the grid and count text, then runs an OkHttp post inside an
 * RxJava Observable on the io scheduler. The JSON reply is handled on the main thread, where the
 * count is formatted and a two-column adapter is set. A not-logged-in reply closes this screen and
 * opens login, and any request failure shows a not-connected toast. Analytics page tracking is
 * paired between onResume and onPause.
 */
package com.ralritec.supers.wawa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.OpenBoxAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.OpenBoxInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.T;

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

public class OpenBoxActivity extends BaseTopActivity {

    /**
     * Grid for the box list; it gets its adapter only after a successful reply.
     */
    GridView refreshView;
    Context mActivity;
    /**
     * Shows the formatted total taken from all_count.
     */
    TextView tvLotteryCount;

    /**
     * The box list is loaded only here, not in onResume, so returning to this screen shows the
     * earlier result.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_box);
        initTopBar("开宝箱");
        mActivity = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计*/
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Views are looked up before the request starts, so they are set when the main-thread
     * callbacks write to them.
     */
    private void initView() {
        refreshView = (GridView) findViewById(R.id.refreshView);
        tvLotteryCount = (TextView) findViewById(R.id.tvLotteryCount);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject params = T.commonJson(mActivity);
                OkhttpUtil.post("https://api.example/api/game/doll/boxinfolist", params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A failed call or a non-success status ends in onError; nothing is emitted
                        // on a blank body, so the screen stays as laid out.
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
                if (StringUtils.isNotBlank(value)) {
                    LogUtil.d("mycoin", "value=" + value);
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(value);
                        // On success the reply should hold ret.boxinfolist with a boxlist array
                        // and an all_count number. A missing ret or boxinfolist leaves the screen
                        // unchanged, while a missing boxlist still lets the count be shown.
                        if (jsonObject.getIntValue("error") == 0) {
                            //成功
                            JSONObject ret = jsonObject.getJSONObject("ret");
                            if (ret != null) {
                                JSONObject boxinfolist = ret.getJSONObject("boxinfolist");
                                if (boxinfolist != null) {
                                    com.alibaba.fastjson.JSONArray jsonArray = boxinfolist.getJSONArray("boxlist");
                                    long all_count = boxinfolist.getLong("all_count");
                                    // all_count is put into the lottery_win_count string resource
                                    // with String.format; for example, a count of 7 fills the
                                    // format's placeholder with 7.
                                    String countText = getResources().getString(R.string.lottery_win_count);
                                    countText = String.format(countText, all_count);
                                    tvLotteryCount.setText(countText);
                                    if (jsonArray != null) {
                                        // The array goes back to a JSON string and is parsed into
                                        // OpenBoxInfo objects; the grid then gets two columns with
                                        // 10px spacing each way.
                                        List<OpenBoxInfo> openBoxInfos = JSONArray.parseArray(jsonArray.toJSONString(), OpenBoxInfo.class);
                                        OpenBoxAdapter openBoxAdapter = new OpenBoxAdapter(mActivity, openBoxInfos);
                                        refreshView.setNumColumns(2);
                                        refreshView.setHorizontalSpacing(10);
                                        refreshView.setVerticalSpacing(10);
                                        refreshView.setAdapter(openBoxAdapter);
                                    }
                                }
                            }
                        }  else if (jsonObject.getIntValue("error") == -1) {
                            // Only error -1 whose msg is one of the two not-logged-in spellings
                            // leads to login. finish runs first, and startActivity still works
                            // because the activity is only marked as finishing.
                            String msg = jsonObject.getString("msg");
                            if (msg != null&&(msg.equals("未登陆")||msg.equals("未登录"))) {
                                LogUtil.d("GameRecord", "未登录");
                                finish();
                                startActivity(new Intent(mActivity,LoginActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and exceptions from the view updates are printed and
                        // otherwise ignored, so a bad reply leaves whatever was already shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            // Network failures and non-success statuses both end here with the same not-connected
            // toast.
            @Override
            public void onError(Throwable e) {
                T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
            }
        });
    }
    /**
     * Page name used by the analytics start and end calls in onResume and onPause.
     */
    String TAG = "OpenBoxActivity";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
