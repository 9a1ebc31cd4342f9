/*
 * Lets the user submit an invite code once and shows the reward returned for it. On opening, a
 * code already stored under "from_uid" in preferences locks the input and hides the submit button.
 * Otherwise submit posts the code with the shared parameters on an RxJava IO thread and handles
 * the reply on the main thread. A successful reply stores the code and shows the reward. Error
 * replies lead to LoginActivity, to a dialog pointing to MainTabActivity, or to a toast. A banner
 * ad is shown on every open and removed in onDestroy.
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
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.analytics.sdk.Adx_Tool;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.CheckAndGet;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.utils.ViewUtil;
import com.ralritec.supers.wawa.view.InviteResultDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class InviteActivity extends BaseTopActivity {
    EditText edInputCode;
    Button btnSubmit;
    /**
     * The code stored after a successful submit; while one is stored, the page is read-only.
     */
    private String from_uid;
    Activity mActivity;
    String TAG = "InviteActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_input_invite);
        initview();
    }

    private void initview() {
        initTopBar("邀请码");
        edInputCode = (EditText) findViewById(R.id.edInputCode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Defaults to an empty string when nothing has been stored yet.
        from_uid = PreferenceUtils.getPrefString(mActivity, "from_uid", "");
        // A stored code is shown read-only and the submit button is hidden, so the user cannot
        // submit again after success.
        if(from_uid != null && from_uid != ""){
            edInputCode.setText(""+from_uid);
            edInputCode.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit runs only when checkEditEmpty reports false for the input field.
                boolean result = ViewUtil.checkEditEmpty(InviteActivity.this.edInputCode,"请输入邀请码");
                if(!result){
                    submit(InviteActivity.this.edInputCode.getText().toString());
                }
            }
        });
        // Shown on every open, whether or not a code is already stored; onDestroy removes it.
        CheckAndGet checkAndGet = new CheckAndGet();
        checkAndGet.showbannerAd(mActivity);
    }
    /**
     * Posts the given code with the shared parameters. Successful replies and error replies are
     * both routed through onNext on the main thread, and network failures go to onError.
     */
    public void submit(final String code){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(mActivity);
                // Adds the code to the shared parameter object built by T.commonJson.
                jsonObject_params.put("code",code);
                OkhttpUtil.post("https://api.wawa.example/api/game/doll/invite/friend/code", jsonObject_params, new okhttp3.Callback() {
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
        }).subscribeOn(Schedulers.io())//IO线程
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//主线程
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            LogUtil.d("parent_id", "value=" + value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                if (jsonObject.getIntValue("error") == 0) {
                                    Toast.makeText(mActivity,"提交成功",Toast.LENGTH_SHORT).show();
                                    // Storing the code makes the next open of this page show it
                                    // locked, with no submit button.
                                    PreferenceUtils.setPrefString(mActivity, "from_uid", code);

                                    // On success msg carries a number that is divided by 100 using
                                    // integer division; for example, 500 gives 5 and 250 gives 2.
                                    int money = jsonObject.getIntValue("msg")/100;
                                    new InviteResultDialog(mActivity, "邀请奖励+"+money).show();
                                } else if(jsonObject.getIntValue("error") == -1){
                                    String msg = jsonObject.getString("msg");
                                    if (msg != null) {
                                        if (msg.equals("未登陆") || msg.equals("未登录")) {
                                            LogUtil.d("GameRecord", "未登录");
                                            // Finishes this page before opening LoginActivity, so
                                            // it is not left in the back stack.
                                            InviteActivity.this.finish();
                                            startActivity(new Intent(mActivity,LoginActivity.class));
                                        }else
                                        if(msg != null && msg.startsWith("请您先抓取一次娃娃")){
                                            new AlertDialog.Builder(mActivity).setMessage("为了防止作弊，请您先抓取一次娃娃后再来填写邀请码（您可以领取新人奖励和首日签到获得金币）").setPositiveButton("先去玩一把", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(mActivity, MainTabActivity.class);
                                                    // Clears the activities above an existing
                                                    // MainTabActivity, including this page, instead of
                                                    // opening a new copy.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mActivity.startActivity(intent);
                                                }
                                            }).show();
                                        }else{
                                            // Any other -1 message is shown to the user as given.
                                            T.showShort(""+msg);
                                        }
                                    }
                                }else {
                                    // Any error code other than 0 and -1 just shows msg when one
                                    // is present.
                                    String msg = jsonObject.getString("msg");
                                    if (msg != null) {
                                        T.showShort(""+msg);
                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures and unexpected field types are only printed, so
                                // the user sees no feedback.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both network failures and non-successful HTTP statuses show this same
                        // toast.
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
        // Removes the banner added by showbannerAd in initview.
        Adx_Tool.adBannerRemove(this);
    }
}
