/*
 * Shows a screen with a banner ad and, five seconds later, an interstitial ad; a click on either
 * ad calls CheckAndGet.showGet with this activity. onCreate sets the layout and runs initview,
 * which registers both ad listeners and schedules the interstitial. submit posts a code to a
 * remote endpoint through OkhttpUtil wrapped in an RxJava Observable, then turns the JSON reply
 * into a toast, a result dialog or a switch to LoginActivity. The single Disposable field ties
 * that request to the lifecycle: onDestroy disposes it and also removes the banner. onResume and
 * onPause report page time to MobclickAgent.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.analytics.sdk.Adx_Tool;
import com.tencent.analytics.sdk.Listener;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.CheckAndGet;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.T;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class WelfareAdActivity extends BaseTopActivity {
    EditText edInputCode;
    Button btnSubmit;
    String TAG="WelfareCodeActivity";
    /**
     * Set to this in onCreate before initview runs, so the ad listeners, the delayed runnable and
     * the Rx observer all reach the activity through it; it is null before onCreate.
     */
    Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_ad);
        mActivity=this;
        initview();
    }

    private void initview() {
        initTopBar("点击广告领福利");
        // Registers the banner, and adBannerRemove in onDestroy is its counterpart; of these
        // callbacks only onAdClick does more than log.
        Adx_Tool.adBannerAdd(this, 0, new Listener() {
            @Override
            public void onAdInitSucessed(String adInfo) {
                LogUtil.d(TAG, "ad show sucess");
            }

            @Override
            public void onAdInitFailed(String msgInfo) {
                LogUtil.d(TAG, "ad onAdInitFailedd");

            }

            @Override
            public void onAdPresent(String topActivity) {

            }

            @Override
            public void onAdNoAd(String info) {

            }

            @Override
            public void onAdFailed(String adType) {
                LogUtil.d(TAG, "ad onAdFailed");
            }

            @Override
            public void onAdClick(String adType) {
                LogUtil.d(TAG, "ad onAdClick sucess getAdWelcode");
                // Each click builds a new CheckAndGet and passes the activity, not the application
                // context, to showGet.
                CheckAndGet checkAndGet=new CheckAndGet();
                checkAndGet.showGet(mActivity);
            }

            @Override
            public void onAdClosed(String adType) {
                LogUtil.d(TAG, "ad onAdClosed");

            }
        });

        // Prepares the interstitial that adIntervalShow displays below; only a click is handled,
        // with the same CheckAndGet call the banner uses.
        Adx_Tool.adIntervalInit(this, new Listener() {
            @Override
            public void onAdInitSucessed(String s) {

            }

            @Override
            public void onAdInitFailed(String s) {

            }

            @Override
            public void onAdPresent(String s) {

            }

            @Override
            public void onAdNoAd(String s) {

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClick(String s) {
                CheckAndGet checkAndGet=new CheckAndGet();
                checkAndGet.showGet(mActivity);
            }

            @Override
            public void onAdClosed(String s) {

            }
        });
         // The Handler is created on the main thread during onCreate, so run executes there 5 *
         // 1000 = 5000 ms later; the isFinishing check skips the interstitial when the activity is
         // already finishing.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 if (!isFinishing()) {
                     Adx_Tool.adIntervalShow(mActivity,0);
                 }
             }
         },5*1000);




    }

    /**
     * Holds the subscription of the latest submit call only; an earlier one is overwritten, and
     * onDestroy disposes whatever is stored here.
     */
    private Disposable disposable;

    /**
     * Sends the welfare code and handles the JSON reply on the main thread. At most one value is
     * emitted. A network failure or a non-2xx status ends in onError, which asks the user to check
     * the network; a blank body emits nothing.
     */
    public void submit(final String code){
        // subscribe runs on an io thread because of subscribeOn below; it only builds the
        // parameters and hands the POST to OkhttpUtil with a Callback that feeds the emitter.
        Observable<String> observable= Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                // T.commonJson supplies the base request object; putting "code" replaces any value
                // already stored under that key.
                JSONObject jsonObject_params= T.commonJson(mActivity);
                jsonObject_params.put("code",code);
                OkhttpUtil.post("https://service.example/api/game/doll/user/welfare/code", jsonObject_params, new  Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp","onfailure");
                        // tryOnError, unlike onError, drops the error when the observer is already
                        // disposed, so a failure arriving after onDestroy does not reach RxJava's
                        // global error handler.
                        emitter.tryOnError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only 2xx responses are read; body().string() consumes and closes the
                        // body, and a blank body leaves the stream with no onNext, onComplete or
                        // onError.
                        if(response.isSuccessful()){
                            String result= response.body().string();
                            if(StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else {
                            LogUtil.e("okhttp","请求失败");
                            // This branch never reads the body, so the response is closed here by
                            // hand.
                            response.close();
                            emitter.tryOnError(new IOException("请求失败"));
                        }
                    }
                }); }
        });
        // observeOn(mainThread, false, 100) moves delivery to the UI thread with delayError off
        // and a buffer of 100, so the toast and dialog code below runs on the main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),false,100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(String value) {

                if(StringUtils.isNotBlank(value)){
                    LogUtil.d("parent_id","value="+value);
                    try {
                        // Any parse or field error inside this try, such as a body that is not a
                        // JSON object, is caught and only printed, so the user sees nothing.
                        JSONObject jsonObject=JSON.parseObject(value);
                        // getIntValue yields 0 when "error" is absent, so a reply without that key
                        // takes the success branch.
                        if(jsonObject.getIntValue("error")==0){
                            Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();

                            JSONObject ret=jsonObject.getJSONObject("ret");
                            if (ret!=null){
                                // award is divided by 100 with integer division, so award 250
                                // gives 2 and award 99 gives 0; the dialog text is message, then
                                // "+", then that number, e.g. "X+2".
                                int money=ret.getIntValue("award")/100;
                                String fuliname = ret.getString("message");
                                InviteResultDialog dialog=new InviteResultDialog(mActivity,fuliname+"+"+money);
                                dialog.show();
                            }
                        } else if(jsonObject.getIntValue("error")==-1){
                            String msg= jsonObject.getString("msg");
                            if (msg!=null&&(msg.equals("未登陆")||msg.equals("未登录"))){
                                LogUtil.d("GameRecord","未登录");
                                // finish runs before startActivity; the intent still starts from
                                // this finishing activity, so LoginActivity replaces this screen.
                                finish();
                                startActivity(new Intent(mActivity,LoginActivity.class));
                            }else {
                                T.showShort(""+msg);
                            }

                        }else{
                            // Any other error code shows msg only when the server sent one.
                            String msg= jsonObject.getString("msg");
                            if (msg!=null){
                                T.showShort(""+msg);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Every error path, including a non-2xx status, shows the same not-connected
                // message; the throwable itself is not inspected.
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
        // onPageStart here and onPageEnd in onPause bracket the time this page is visible, keyed
        // by TAG.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Builds a two-button dialog: the negative button opens HaoPingBuLingActivity and the positive
     * one calls KuaiDiActivity.goToMarket.
     */
    public void showHaoPingDialog(){
        AlertDialog.Builder build=new AlertDialog.Builder(mActivity).setMessage("去给”指尖娃娃“来个好评呗，好评成功后会随机赠送5-88娃娃币奖励(部分如奖励未收到,可去按操作补领奖励~)")
                .setNegativeButton("补领奖励", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent=new Intent(mActivity,HaoPingBuLingActivity.class);
                        mActivity.startActivity(intent);
                    }
                })
                .setPositiveButton("去好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Any exception from goToMarket is caught and printed; the dialog still
                        // closes with no message to the user.
                        try {
                            KuaiDiActivity.goToMarket(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        build.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable stays null until the first submit, hence the check.
        if (disposable != null) {
            disposable.dispose();//页面关闭后不再显示回复
        }
        // Undoes the adBannerAdd call made in initview.
        Adx_Tool.adBannerRemove(this);
    }
}
