/*
 * Shows the user's pickup records in a single-column grid, with an empty-state text and a banner
 * ad when there are few or no records. onCreate sets the title bar and a right-hand button that
 * opens UploadImgActivity, then init finds the views and getData fetches the list once. The
 * request posts the common JSON parameters with OkHttp inside an RxJava Observable subscribed on
 * the io scheduler. The reply is parsed on the main thread, where it decides between the grid and
 * the empty view. onDestroy removes any banner that getData added.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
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
import com.ralritec.supers.wawa.adapter.PickUpListAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.PickUpListInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.CheckAndGet;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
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

public class PickUpActivity extends BaseTopActivity {
    String TAG = "PickUpActivity";
    GridView gridView;
    Activity mActivity;
    TextView nopickup;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        setContentView(R.layout.activity_pickup2);
        initTopBar("提取记录");
        setRightTextButton("好评有奖", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UploadImgActivity without finishing this screen, so back navigation
                // returns here.
                Intent intent = new Intent(mActivity, UploadImgActivity.class);
                mActivity.startActivity(intent);
            }
        });
        init();
    }
    private void init() {
        gridView=(GridView)findViewById(R.id.pickuplist);
        nopickup=(TextView)findViewById(R.id.nopickup);
        // The list is fetched only here and not in onResume, so it is not reloaded when the user
        // returns from another screen.
        getData();
    }
    /**
     * 获取数据
     */
    private void getData() {
        // When offline, nothing is requested, and both views keep the visibility set in the
        // layout.
        if(UIUtils.isNetworkAvailable(mActivity)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = T.commonJson(mActivity);
                    // A successful reply with a blank body emits neither a value nor completion. A
                    // non-2xx reply is closed and turned into an IOException that reaches onError.
                    OkhttpUtil.post("https://api.doll.example/api/game/doll/user/post/list", jsonObject_params, new Callback() {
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
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                LogUtil.d("PickUpActivity", "value=" + value);
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // Error 0 with "ret" present decides the view: a non-empty
                                    // "list" fills the grid, while an empty or missing one shows
                                    // nopickup and a banner ad. If "ret" itself is absent, nothing
                                    // on screen changes.
                                    if (jsonObject.getIntValue("error") == 0) {
                                        JSONObject ret = jsonObject.getJSONObject("ret");
                                        if (ret != null) {
                                            JSONArray list = ret.getJSONArray("list");
                                            if(list!=null) {
                                                List<PickUpListInfo> listInfos = JSONArray.parseArray(list.toJSONString(), PickUpListInfo.class);
                                                if(listInfos!=null&&listInfos.size()>0){
                                                    gridView.setVisibility(View.VISIBLE);
                                                    nopickup.setVisibility(View.GONE);
                                                    PickUpListAdapter pickUpListAdapter=new PickUpListAdapter(mActivity,listInfos);
                                                    // One column with 15 px between rows makes the grid
                                                    // behave as a vertical list.
                                                    gridView.setNumColumns(1);
                                                    gridView.setHorizontalSpacing(1);
                                                    gridView.setVerticalSpacing(15);
                                                    gridView.setAdapter(pickUpListAdapter);
                                                    // A short list leaves room for a banner. For
                                                    // example, 3 records show the grid plus the ad,
                                                    // while 5 or more show the grid alone.
                                                    if(listInfos.size()<5){
                                                        CheckAndGet checkAndGet=new CheckAndGet();
                                                        checkAndGet.showbannerAd(mActivity);
                                                    }
                                                }else {
                                                    nopickup.setVisibility(View.VISIBLE);
                                                    gridView.setVisibility(View.GONE);
                                                    CheckAndGet checkAndGet=new CheckAndGet();
                                                    checkAndGet.showbannerAd(mActivity);
                                                }
                                            }else {
                                                nopickup.setVisibility(View.VISIBLE);
                                                gridView.setVisibility(View.GONE);
                                                CheckAndGet checkAndGet=new CheckAndGet();
                                                checkAndGet.showbannerAd(mActivity);
                                            }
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
                                    // A malformed reply is only printed, and the screen stays as
                                    // it was.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport failures and non-2xx replies both end here and show the
                            // not-connected toast.
                            T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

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
        // Closes the analytics page session that onResume opened for TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not getData showed a banner.
        Adx_Tool.adBannerRemove(this);
    }
}
