/*
 * Lists the dolls in the user's backpack and lets them either send all of them to an address
 * screen or sell all of them for recharge coins. initData posts the common parameters, parses the
 * returned array and switches between a two-column grid with action buttons and an empty-state
 * view. The buttons are rebound on every load so they act on the list currently shown. selldolls
 * posts every doll id with its count and reloads the list on success. The list is also reloaded in
 * onResume, and a banner ad is shown when the backpack holds fewer than five dolls.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.analytics.sdk.Adx_Tool;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.BackPackAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.BackageDollsInfo;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class BackageDollsActivity extends BaseTopActivity {

    GridView refreshView;
    Button btnallExchange,btnallPost;
    Activity mActivity;
/**
 * Empty-state view, shown only when the list is empty. Tapping it opens MainTabActivity.
 */
TextView nopickup;
    String TAG ="BackageDollsActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dolls);
        initTopBar("我的背包");
        // mActivity is assigned just below this, but the click can only happen later, so it is set
        // by then.
        setRightTextButton("提取记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity,PickUpActivity.class));
            }
        });
        mActivity = BackageDollsActivity.this;
        initView();
    }

    /**
     * Both action buttons stay hidden until a non-empty list has loaded.
     */
    private void initView() {
        refreshView = findViewById(R.id.rvDollAtlas);
        btnallExchange = findViewById(R.id.btnallExchange);
        nopickup = findViewById(R.id.nopickup);
        btnallPost = findViewById(R.id.btnallPost);
        btnallExchange.setVisibility(View.GONE);
        btnallPost.setVisibility(View.GONE);
        // onResume also calls initData, so on first open the list is requested twice.
        initData();

    }

    /**
     * Each reply fully resets the visibility of the grid, the empty view and the buttons, and
     * replaces their click listeners.
     */
    private void initData() {
        Observable.create(new ObservableOnSubscribe <String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://doll.api.example/api/game/doll/user/wawa/list", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp","onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful, non-blank body is emitted. A blank body leaves the
                        // stream open and the screen unchanged.
                        if(response.isSuccessful()){
                            String result = response.body().string();
                            if (StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }

                        }else {
                            LogUtil.e("okhttp","请求失败");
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
                        // Any non-blank reply is parsed. Unlike AchievementActivity, there is no
                        // check for stale replies, so when loads overlap the last one to arrive
                        // wins.
                        if (StringUtils.isNotBlank(value)){
                            LogUtil.d("GameRecord","value="+value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                if (jsonObject.getIntValue("error") == 0){
                                    final JSONArray ret = jsonObject.getJSONArray("ret");
                                    if (ret!=null){
                                        final List<BackageDollsInfo> backageDollsInfos = JSONArray.parseArray(ret.toJSONString(), BackageDollsInfo.class);
                                        // A null or empty list takes the empty-state branch below.
                                        if(backageDollsInfos!=null&&backageDollsInfos.size()>0){
                                            btnallExchange.setVisibility(View.  VISIBLE);
                                            btnallPost.setVisibility(View.VISIBLE);
                                            refreshView.setVisibility(View.VISIBLE);
                                            nopickup.setVisibility(View.GONE);
                                            BackPackAdapter backPackAdapter = new BackPackAdapter(mActivity,backageDollsInfos);
                                            // Two columns with 5 px horizontal spacing.
                                            refreshView.setNumColumns(2);
                                            refreshView.setHorizontalSpacing(5);

                                            //表格子件之间上下的距离
                                            refreshView.setVerticalSpacing(5);
                                            refreshView.setAdapter(backPackAdapter);
                                            // The raw JSON of ret is captured now, so the send
                                            // button passes exactly the list being displayed as
                                            // the dolls extra.
                                            final String json = ret.toJSONString();
                                            btnallPost.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(BackageDollsActivity.this,SuppleAddressActivity.class);
                                                    intent.putExtra("dolls",json);
                                                    startActivity(intent);
                                                }
                                            });

                                            // The sale only starts from the positive button. The
                                            // negative button has no listener and just dismisses
                                            // the dialog.
                                            btnallExchange.setOnClickListener(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new AlertDialog.Builder(BackageDollsActivity.this).setMessage("将抓取的娃娃全部兑换成充值币？").setNegativeButton("考虑考虑", null).
                                                                    setPositiveButton("立刻兑换", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    // Sells the list captured at this load, which
                                                                    // matches what the grid shows.
                                                                    selldolls(backageDollsInfos);
                                                                }
                                                            }).show();
                                                        }
                                                    }
                                            );
                                            // For example, 3 dolls show the banner and 5 do not.
                                            // The empty branch below always shows it.
                                            if (backageDollsInfos.size()<5){
                                                CheckAndGet checkAndGet = new CheckAndGet();
                                                checkAndGet.showbannerAd(mActivity);
                                            }
                                        }else {
                                            // The buttons are hidden here, but they still get
                                            // listeners that prompt the user to go and catch a
                                            // doll.
                                            nopickup.setVisibility(View.VISIBLE);
                                            btnallExchange.setVisibility(View.GONE);
                                            btnallPost.setVisibility(View.GONE);
                                            refreshView.setVisibility(View.GONE);
                                            CheckAndGet checkAndGet = new CheckAndGet();
                                            checkAndGet.showbannerAd(mActivity);
                                            nopickup.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(mActivity,MainTabActivity.class);
                                                    mActivity.startActivity(intent);
                                                }
                                            });
                                            btnallExchange.setOnClickListener(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new AlertDialog.Builder(BackageDollsActivity.this).setMessage("背包里没有娃娃呢，现在去抓一个").
                                                                    setPositiveButton("GO !", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    Intent intent = new Intent(mActivity,MainTabActivity.class);
                                                                    mActivity.startActivity(intent);
                                                                }
                                                            }).show();
                                                        }
                                                    }
                                            );
                                            btnallPost.setOnClickListener(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            new AlertDialog.Builder(BackageDollsActivity.this).setMessage("背包里没有娃娃呢，现在去抓一个").
                                                                    setPositiveButton("GO !", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    Intent intent = new Intent(mActivity,MainTabActivity.class);
                                                                    mActivity.startActivity(intent);
                                                                }
                                                            }).show();
                                                        }
                                                    }
                                            );

                                        }
                                    }
                                } else if (jsonObject.getIntValue("error") == -1) {
                                    String msg = jsonObject.getString("msg");
                                    if (msg!=null) {
                                        if (msg.equals("未登陆") || msg.equals("未登录")) {
                                            LogUtil.d("GameRecord","未登录");
                                            finish();
                                            startActivity(new Intent(mActivity, LoginActivity.class));
                                        }
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and non-2xx replies both show the same not-connected
                        // toast.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Sends the whole given list in a single request. The result is reported by toast, and a
     * success triggers a reload.
     */
    private void selldolls(final List<BackageDollsInfo> backageDollsInfos) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(mActivity);
                // Each doll adds a key of its wawa_id as a string with its num as the value,
                // alongside the common parameters. For example, id 12 with num 3 becomes "12": 3.
                // If an id appears twice, the later entry overwrites the earlier one.
                for (int i = 0; i < backageDollsInfos.size(); i++) {
                    jsonObject_params.put(""+backageDollsInfos.get(i).getWawa_id(),backageDollsInfos.get(i).getNum());
                }
                OkhttpUtil.post("https://doll.api.example/api/game/doll/wawa/sell", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp","onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            String result = response.body().string();
                            if (StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }

                        }else {
                            LogUtil.e("okhttp","请求失败");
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
                        // Handles the sale reply. Only a non-blank body reaches the parse below.
                        if (StringUtils.isNotBlank(value)){
                            LogUtil.d("GameRecord","value="+value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                // On success, reloading the list lets the screen switch to the
                                // empty state once the dolls are gone.
                                if (jsonObject.getIntValue("error") == 0){
                                    Toast.makeText(BackageDollsActivity.this, "兑换金币成功", Toast.LENGTH_SHORT).show();
                                    initData();

                                }else  if (jsonObject.getIntValue("error") == -1){
                                    String msg = jsonObject.getString("msg");
                                    // A -1 error that is not about login shows the server's msg as
                                    // a toast.
                                    if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                        LogUtil.d("GameRecord", "未登录");
                                        finish();
                                        startActivity(new Intent(mActivity, LoginActivity.class));
                                    } else {
                                        Toast.makeText(BackageDollsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failed sales show the same not-connected toast, and no reload happens.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        initData();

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
        // Removes the banner that CheckAndGet.showbannerAd may have shown for this activity.
        Adx_Tool.adBannerRemove(this);
    }



}
