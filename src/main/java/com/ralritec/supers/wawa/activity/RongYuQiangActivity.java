/*
 * Shows the user's doll collection as a three-column grid with a summary line. onCreate sets the
 * layout and title, and initView finds the two views and calls initData. initData posts the common
 * params to the user equipment list endpoint off the main thread, then, back on the main thread,
 * parses the ret array into TupuDollsInfo items. The summary shows the item count and the number
 * of items with a positive count, both in red, and the grid gets a TuPuDollsAdapter over the same
 * list. A not-logged-in reply closes this screen and opens LoginActivity.
 */
package com.ralritec.supers.wawa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.TuPuDollsAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.TupuDollsInfo;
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

public class RongYuQiangActivity extends BaseTopActivity {
    TextView tvDollStatistics;
    GridView rvDollAtlas;

    Context mActivity;
    String TAG = "RongYuQiangActivity";
    /**
     * Holds the result of the latest getcatchcount call and is reset at the start of each call.
     */
    private int allcount=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupu_dolls);
        initTopBar("荣誉墙");
        mActivity = this;
        initView();
    }

    private void initView() {
        tvDollStatistics = (TextView) findViewById(R.id.tvDollStatistics);
        rvDollAtlas = (GridView) findViewById(R.id.rvDollAtlas);
        // initData must run after both views are found, because its main-thread callback writes to
        // them.
        initData();
    }

    private void initData() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://doll.example/api/game/doll/user/equip/list", jsonObject_params, new okhttp3.Callback() {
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
                            response.close();
                            // Non-2xx responses become an IOException, so they reach onError with
                            // the same network toast as transport failures.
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
                    LogUtil.d(TAG,"value="+value);
                    try {
                        JSONObject jsonObject = JSON.parseObject(value);
                        // A missing "error" key reads as 0 and counts as success; a missing ret
                        // array then shows nothing.
                        if (jsonObject.getIntValue("error") == 0) {//查询成功
                            JSONArray ret = jsonObject.getJSONArray("ret");
                            if (ret != null) {
                                List<TupuDollsInfo> tupuDollsInfos = JSONArray.parseArray(ret.toJSONString(), TupuDollsInfo.class);
                                String statisticsFormat = getResources().getString(R.string.doll_atlas_statistics);
                                // Both placeholders get HTML font tags, so the text must go
                                // through Html.fromHtml; e.g. three items with counts 0, 2 and 1
                                // give 3 and 2 in red.
                                String statisticsText = String.format(statisticsFormat, "<font color='red'>" +tupuDollsInfos.size()+ "</font>", "<font color='red'>" +getcatchcount(tupuDollsInfos) + "</font>");
                                LogUtil.d(TAG,"statisticsText="+statisticsText);
                                tvDollStatistics.setText(Html.fromHtml(statisticsText));
                                TuPuDollsAdapter tuPuDollsAdapter=new TuPuDollsAdapter(mActivity,tupuDollsInfos);
                                // The grid layout is set in code each time data arrives: three
                                // columns and one pixel of spacing each way.
                                rvDollAtlas.setNumColumns(3);
                                rvDollAtlas.setHorizontalSpacing(1);
                                rvDollAtlas.setVerticalSpacing(1);
                                rvDollAtlas.setAdapter(tuPuDollsAdapter);
                            }

                        } else if (jsonObject.getIntValue("error") == -1) {//未登录
                            String msg = jsonObject.getString("msg");
                            if (msg != null && (msg.equals("未登陆")||msg.equals("未登录"))) {
                                LogUtil.d("GameRecord", "未登录");
                                // Finishing removes this screen, so going back from login does not
                                // return to it.
                                finish();
                                startActivity(new Intent(mActivity, LoginActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        // A malformed body or a field of the wrong type is only printed, and the
                        // screen stays blank.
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
    /**
     * Counts items with a positive count, e.g. counts [0, 2, 1] give 2, and an empty list gives 0;
     * the result is also stored in allcount.
     */
    private int getcatchcount(List<TupuDollsInfo> tupuDollsInfos){
        allcount=0;
        for (int i = 0; i < tupuDollsInfos.size(); i++) {
            if (tupuDollsInfos.get(i).getCount()>0) {
                allcount++;
            }
        }
        return allcount;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
