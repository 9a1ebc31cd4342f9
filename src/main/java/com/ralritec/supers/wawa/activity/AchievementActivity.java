/*
 * Shows the user's achievement medals in three categories (play, recharge, catch), each with its
 * own grid of entries and a medal-name label. Tapping a category header marks it as selected and
 * calls addData, which posts the common request parameters off the main thread and parses the JSON
 * reply on the main thread into a grid adapter and the three labels. The shownType field is shared
 * by the click handler and the asynchronous reply, so a reply for a category that is no longer
 * selected is dropped. A not-logged-in error closes the screen and opens LoginActivity, and any
 * request failure shows a network toast.
 */
package com.ralritec.supers.wawa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.AchievementListAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.AchievementListInfo;
import com.ralritec.supers.wawa.infos.AchievementTi;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class AchievementActivity extends BaseTopActivity implements View.OnClickListener{

    GridView refreshView;
    RelativeLayout rlPlayMedal,rlRechargeMedal,rlCatchMedal;
    TextView tvPlayMedalName,tvRechargeMedalName,tvCatchMedalName;
    View triPlayMedal,triRechargeMedal,triCatchMedal,maskPlayMedal,maskRechargeMedal,maskCatchMedal;
    Context mActivity;
    int shownType;//当前选中的勋章类别，过时的回复不再显示
    /**
     * Used as the page name for MobclickAgent page tracking in onResume and onPause.
     */
    String TAG = "AchievementActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        initView();
    }

    /**
     * mActivity must be set before addData runs, because the request parameters are built from it.
     */
    private void initView() {
        mActivity = this;
        initTopBar("我的成就");

        refreshView = findViewById(R.id.rvData);
        tvPlayMedalName = findViewById(R.id.tvPlayMedalName);
        tvRechargeMedalName = findViewById(R.id.tvRechargeMedalName);
        tvCatchMedalName = findViewById(R.id.tvCatchMedalName);
        rlPlayMedal = findViewById(R.id.rlPlayMedal);
        rlRechargeMedal = findViewById(R.id.rlRechargeMedal);
        rlCatchMedal = findViewById(R.id.rlCatchMedal);
        triPlayMedal = findViewById(R.id.triPlayMedal);
        maskPlayMedal = findViewById(R.id.maskPlayMedal);
        triRechargeMedal = findViewById(R.id.triRechargeMedal);
        maskRechargeMedal = findViewById(R.id.maskRechargeMedal);
        triCatchMedal = findViewById(R.id.triCatchMedal);
        maskCatchMedal = findViewById(R.id.maskCatchMedal);
        rlPlayMedal.setOnClickListener(this);
        rlRechargeMedal.setOnClickListener(this);
        rlCatchMedal.setOnClickListener(this);
        // The play category loads first. Its selected-state visibility comes from the layout,
        // since onClick is not invoked here.
        addData(1);
    }

    @Override
    public void onClick(View view) {
        LogUtil.d("achievement",view.getId()+"");
        switch (view.getId()){
            case R.id.rlPlayMedal:
                triPlayMedal.setVisibility(View.VISIBLE);
                triRechargeMedal.setVisibility(View.GONE);
                triCatchMedal.setVisibility(View.GONE);
                maskPlayMedal.setVisibility(View.GONE);
                maskRechargeMedal.setVisibility(View.VISIBLE);
                maskCatchMedal.setVisibility(View.VISIBLE);
                addData(1);
                break;
            case R.id.rlRechargeMedal:
                triPlayMedal.setVisibility(View.GONE);
                triRechargeMedal.setVisibility(View.VISIBLE);
                triCatchMedal.setVisibility(View.GONE);
                maskPlayMedal.setVisibility(View.VISIBLE);
                maskRechargeMedal.setVisibility(View.GONE);
                maskCatchMedal.setVisibility(View.VISIBLE);
                addData(2);
                break;
            case R.id.rlCatchMedal:
                triPlayMedal.setVisibility(View.GONE);
                triRechargeMedal.setVisibility(View.GONE);
                triCatchMedal.setVisibility(View.VISIBLE);
                maskPlayMedal.setVisibility(View.VISIBLE);
                maskRechargeMedal.setVisibility(View.VISIBLE);
                maskCatchMedal.setVisibility(View.GONE);
                addData(3);
                break;
        }

    }
    private void addData(final int type) {
        // Set before the request is sent so that an older reply is rejected in onNext. For
        // example, tap recharge (2) and then catch (3): if the type 2 reply arrives last, type is
        // 2 but shownType is 3, so it is ignored.
        shownType = type;
        Observable.create(new ObservableOnSubscribe <String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://doll.api.example/api/game/doll/achievement", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A successful, non-blank body emits once and completes. A blank body
                        // emits nothing and never ends the stream, so the screen stays as it was.
                        // A non-2xx reply closes the response and becomes an error.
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100)
            .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    // type is the value captured for this request and shownType is the current
                    // selection. Both must match before the reply may touch the views.
                    if(StringUtils.isNotBlank(value) && type == shownType){
                        try {
                            LogUtil.d("Achievement","------1");
                            JSONObject jsonObject = JSON.parseObject(value);
                            // Success needs error 0 and then ret and achievementlist to be
                            // present. If either level is missing, the update is skipped without
                            // any message.
                            if (jsonObject.getIntValue("error") == 0) {
                                LogUtil.d("Achievement","------2");
                                JSONObject ret = jsonObject.getJSONObject("ret");
                                if (ret!=null){
                                    LogUtil.d("Achievement","------3");
                                    JSONObject achievementlist = ret.getJSONObject("achievementlist");
                                    if(achievementlist != null){
                                        LogUtil.d("Achievement","------4");
                                        String xun;
                                        // Any type other than 1 or 2 reads the catch list.
                                        if(type == 1){
                                            xun="play_list";
                                        }else if(type ==2){
                                            xun = "recharge_list";
                                        }else {
                                            xun="catch_list";
                                        }
                                        JSONArray jsonArray_ret = achievementlist.getJSONArray(xun);
                                        // The whole achievementlist is also mapped onto
                                        // AchievementTi, so all three medal labels refresh on
                                        // every category load, not only the selected one.
                                        AchievementTi achievementTi= JSON.parseObject(achievementlist.toJSONString(),AchievementTi.class);
                                        if(jsonArray_ret!=null){
                                            LogUtil.d("Achievement","------5");
                                            List<AchievementListInfo> achievementListInfos = JSONArray.parseArray(jsonArray_ret.toJSONString(), AchievementListInfo.class);
                                            AchievementListAdapter achievementListAdapter = new AchievementListAdapter(mActivity,achievementListInfos);
                                            refreshView.setAdapter(achievementListAdapter);
                                            // A null or empty medal name shows the no-medal-yet
                                            // placeholder. The grid adapter is already set by this
                                            // point, so the list appears even if a label step
                                            // throws.
                                            tvPlayMedalName.setText(TextUtils.isEmpty(achievementTi.getPlay_medal().getMedal_name())?"暂未获得勋章":achievementTi.getPlay_medal().getMedal_name());
                                            tvRechargeMedalName.setText(TextUtils.isEmpty(achievementTi.getRecharge_medal().getMedal_name())?"暂未获得勋章":achievementTi.getRecharge_medal().getMedal_name());
                                            tvCatchMedalName.setText(TextUtils.isEmpty(achievementTi.getCatch_medal().getMedal_name())?"暂未获得勋章":achievementTi.getCatch_medal().getMedal_name());

                                        }
                                    }
                                }
                            }else if (jsonObject.getIntValue("error") == -1) {
                                String msg = jsonObject.getString("msg");
                                if (msg!=null) {
                                    if (msg.equals("未登陆") || msg.equals("未登录")) {
                                        LogUtil.d("GameRecord","未登录");
                                        finish();
                                        startActivity(new Intent(mActivity, LoginActivity.class));
                                    }
                                }
                            }
                        }catch (Exception e) {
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
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
