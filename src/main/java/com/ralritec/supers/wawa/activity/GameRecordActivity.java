/*
 * Loads and shows the signed-in user's game records in a grid. initView posts the shared request
 * parameters to the record endpoint inside an RxJava Observable subscribed on the IO scheduler.
 * The response body is delivered on the main thread, parsed with fastjson into GameRecordInfo
 * items, and either fills the grid or shows an empty-state prompt that leads back to
 * MainTabActivity. A banner ad is shown when the list has five or fewer entries and removed in
 * onDestroy. A not-logged-in reply closes this page and opens LoginActivity.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.analytics.sdk.Adx_Tool;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.GameRecordAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.GameRecordInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.CheckAndGet;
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

/**
 * The layout must provide refreshView as a GridView and nopickup as a TextView; after a parsed
 * gamelist only one of the two is left visible.
 */
public class GameRecordActivity extends BaseTopActivity {
    GridView refreshView;
    TextView nopickup;
    /**
     * Used as the page name in both MobclickAgent.onPageStart and onPageEnd, so the two calls stay
     * paired.
     */
    String TAG = "GameRecordActivity";
    /**
     * Holds this activity so the anonymous callbacks below can pass it as a Context without
     * qualifying the outer class.
     */
    Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_records);
        initTopBar("游戏记录");
        // Assigned before initView, because the request parameters and every callback in initView
        // read mActivity.
        mActivity = this;
        initView();
    }

    private void initView() {
        refreshView = (GridView) findViewById(R.id.refreshView);
        nopickup = (TextView) findViewById(R.id.nopickup);
        // The request is built inside Observable.create, so it is only sent once subscribe below
        // runs; the emitter bridges the OkHttp callback into the stream.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // T.commonJson supplies the shared parameter object; this request adds no fields
                // of its own.
                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://api.wawa.example/api/game/doll/play/record", jsonObject_params, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        // Ends the stream with an error, which reaches the observer's onError and
                        // its network toast.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful HTTP status reads the body; string() consumes it, so
                        // it is read exactly once.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            // Only a non-blank body is emitted, followed by completion.
                            if (StringUtils.isNotBlank(result)) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            // The failure path never reads the body, so the response is closed
                            // here before the error is signalled.
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())//IO线程
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//主线程
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            LogUtil.d("GameRecord", "value=" + value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                // fastjson's getIntValue yields 0 when the key is absent, so a
                                // reply without "error" also takes this success branch.
                                if (jsonObject.getIntValue("error") == 0) {
                                    JSONObject ret = jsonObject.getJSONObject("ret");
                                    if (ret != null) {
                                        JSONArray jsonArray_ret = ret.getJSONArray("gamelist");
                                        if (jsonArray_ret != null) {
                                            // Re-serializes the gamelist array and parses it again
                                            // as a typed list of GameRecordInfo.
                                            List<GameRecordInfo> gameRecordInfos = JSONArray.parseArray(jsonArray_ret.toJSONString(), GameRecordInfo.class);
                                            if (gameRecordInfos != null && gameRecordInfos.size() > 0) {
                                                refreshView.setVisibility(View.VISIBLE);
                                                nopickup.setVisibility(View.GONE);
                                                GameRecordAdapter gameRecordAdapter = new GameRecordAdapter(mActivity, gameRecordInfos);
                                                refreshView.setAdapter(gameRecordAdapter);

                                                // The banner ad is shown only for short lists; for
                                                // example, 3 records show it and 6 do not.
                                                if (gameRecordInfos.size() <= 5) {
                                                    CheckAndGet checkAndGet = new CheckAndGet();
                                                    checkAndGet.showbannerAd(mActivity);
                                                }
                                            } else {
                                                // An empty gamelist hides the grid and turns the
                                                // prompt into a button that opens a dialog.
                                                nopickup.setVisibility(View.VISIBLE);
                                                refreshView.setVisibility(View.GONE);
                                                nopickup.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new AlertDialog.Builder(mActivity).setMessage("您还没有抓过娃娃呢，去抓取一个试试手气").setPositiveButton("马上去抓，GO !", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent();
                                                                intent.setClass(mActivity, MainTabActivity.class);
                                                                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities
                                                                // stacked above an existing MainTabActivity,
                                                                // including this one, instead of stacking a new
                                                                // copy.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                mActivity.startActivity(intent);
                                                            }
                                                        }).show();

                                                    }
                                                });
                                                // The empty-list case also shows the banner, so it
                                                // appears whenever the gamelist has 0 to 5 entries.
                                                CheckAndGet checkAndGet = new CheckAndGet();
                                                checkAndGet.showbannerAd(mActivity);
                                            }
                                        }
                                    }
                                } else if (jsonObject.getIntValue("error") == -1) {
                                    String msg = jsonObject.getString("msg");
                                    if (msg != null) {
                                        if (msg.equals("未登陆") || msg.equals("未登录")) {
                                            LogUtil.d("GameRecord", "未登录");
                                            // Finishing first removes this page from the back
                                            // stack, so leaving LoginActivity does not return to
                                            // the stale record screen.
                                            GameRecordActivity.this.finish();
                                            startActivity(new Intent(mActivity, LoginActivity.class));
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure or an unexpected field type only prints the
                                // stack trace and leaves the views as they were.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every stream error, including a non-successful HTTP status, shows the
                        // same not-connected toast.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page and session timers that onPause ends.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the banner that CheckAndGet.showbannerAd may have added for this activity.
        Adx_Tool.adBannerRemove(this);
    }
}
