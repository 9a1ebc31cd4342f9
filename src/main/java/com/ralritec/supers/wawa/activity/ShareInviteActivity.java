/*
 * Shows the user's invite code, shares an invitation through a bottom share menu, and claims
 * invite rewards. initview fills in the code from preferences, sets up the share menu and calls
 * refreshData. refreshData posts to the invite-info endpoint and, on the main thread, writes the
 * remaining claim count and rebinds the claim button. Tapping that button with a positive count
 * calls pick, which posts to the award endpoint, shows the reward dialog and calls refreshData
 * again so the count on screen follows the server. Both requests feed an OkHttp callback into an
 * RxJava emitter, and a not-logged-in reply closes this screen and opens LoginActivity.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.view.InviteResultDialog;
import com.ralritec.supers.wawa.view.ShareMenuWindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ShareInviteActivity extends BaseTopActivity {
    Button btnShare, btn_pick;
    TextView picknum;
    /**
     * Built once in initview and shared by the share button and the "继续邀请" dialog, so both open
     * the same configured menu.
     */
    private ShareMenuWindow shareWindow;
    /**
     * Holds this activity so anonymous listeners and network callbacks can pass it where a Context
     * is needed.
     */
    Activity mActivity;
    TextView tvUserID;
    /**
     * Tag for debug logs of raw response bodies.
     */
    String TAG = "ShareInviteActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_invite);
        initTopBar("分享好友送金币");

        // Runs after setContentView because initview looks up views in that layout.
        initview();
    }

    private void initview() {
        // Set before refreshData runs, because the request parameters are built from mActivity.
        mActivity = this;
        tvUserID = (TextView) findViewById(R.id.tvUserID);
        picknum = (TextView) findViewById(R.id.picknum);
        btnShare = (Button) findViewById(R.id.btnShare);

        btn_pick = (Button) findViewById(R.id.btn_pick);
        // Reads the stored invite code, or an empty string if none is stored; the "" prefix makes
        // the argument a String.
        tvUserID.setText("" + PreferenceUtils.getPrefString(this, "inviteCode", ""));
        // Starts the request here; until a successful reply arrives, btn_pick has no click
        // listener, so tapping it does nothing.
        refreshData();
        shareWindow = new ShareMenuWindow(this);
        shareWindow.title = "跟我一块在线抓娃娃,抓住包邮到家";
        // The invite code is read when the activity is created, so a code stored later only
        // appears in the share text after the activity is recreated.
        shareWindow.content = "手机在线抓娃娃,随时随地更好抓，我的邀请码" + PreferenceUtils.getPrefString(this, "inviteCode", "")
                + ",下载后输入我的邀请码我们一起免费玩...";
        shareWindow.url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.fingertip.wawa.zhijian";

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWindow.showAtBottom();
            }
        });
    }

    /**
     * 邀请数据
     */
    private void refreshData() {
        // The subscribe body runs on the io scheduler and results are delivered on the main
        // thread. Because delayError is false, an error can be delivered ahead of items still
        // queued in the buffer of 100.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://api.wawa.example/api/game/doll/invite/info", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        // A transport failure becomes onError, which reports the not-connected
                        // message below.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status closes the response and errors out. On success,
                        // string() reads the whole body and consumes it.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            // A blank body emits nothing, so neither onNext nor onError runs and
                            // the screen stays as it was.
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
                            LogUtil.d(TAG, "value=" + value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                // Error code 0 means success. getIntValue returns 0 when "error"
                                // is absent, so a reply without that key also takes this branch.
                                if (jsonObject.getIntValue("error") == 0) {
                                    JSONObject ret = jsonObject.getJSONObject("ret");
                                    if (ret != null) {
                                        // Kept final so the new click listener captures this
                                        // count. Each refresh replaces the previous listener, so
                                        // the button always acts on the latest count. For example,
                                        // totalNum 3 shows "还可领取3次" and a tap calls pick, while
                                        // totalNum 0 opens the share prompt instead.
                                        final int picknums = ret.getIntValue("totalNum");
                                        picknum.setText("您已成功邀请,还可领取" + picknums + "次");
                                        btn_pick.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (picknums > 0) {
                                                    pick();
                                                } else {
                                                    // A count of zero or less offers to keep inviting,
                                                    // and the positive button reopens the same share
                                                    // menu.
                                                    new AlertDialog.Builder(mActivity).setMessage("您还未成功邀请到呢，继续分享邀请？").setPositiveButton("继续邀请", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            shareWindow.showAtBottom();
                                                        }
                                                    }).show();
                                                }

                                            }
                                        });
                                    }
                                } else if (jsonObject.getIntValue("error") == -1) {
                                    // Only error -1 with either spelling of the not-logged-in
                                    // message redirects. Any other message or error code is
                                    // ignored without feedback.
                                    String msg = jsonObject.getString("msg");
                                    if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                        LogUtil.d("GameRecord", "未登录");
                                        //跳转到登陆页
                                        finish();
                                        startActivity(new Intent(mActivity, LoginActivity.class));

                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures, such as a non-JSON body, are printed and
                                // swallowed, which leaves the UI unchanged.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for both transport failures and non-success HTTP statuses, since
                        // both call emitter.onError.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Follows the same request pattern as refreshData against the award endpoint. It is only
     * reached from the claim button when the last fetched count was positive.
     */
    private void pick() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(mActivity);
                OkhttpUtil.post("https://api.wawa.example/api/game/doll/invite/award", jsonObject_params, new Callback() {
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
                            LogUtil.d(TAG, "value=" + value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                if (jsonObject.getIntValue("error") == 0) {
                                    JSONObject ret = jsonObject.getJSONObject("ret");
                                    if (ret != null) {
                                        // Integer division truncates, so an award of 250 shows
                                        // "+2" and an award of 99 shows "+0".
                                        int award = ret.getIntValue("award") / 100;
                                        InviteResultDialog dialog = new InviteResultDialog(mActivity, "共奖励+" + award);
                                        dialog.show();
                                        // Refetches so that the remaining-count text and the
                                        // button's captured count reflect this claim.
                                        refreshData();
                                    }
                                } else if (jsonObject.getIntValue("error") == -1) {
                                    String msg = jsonObject.getString("msg");
                                    if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                        LogUtil.d("GameRecord", "未登录");
                                        //跳转到登陆页
                                        finish();
                                        // Same not-logged-in handling as refreshData. Other error
                                        // replies show nothing.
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
                        // Reports the not-connected message for any failed claim request.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
