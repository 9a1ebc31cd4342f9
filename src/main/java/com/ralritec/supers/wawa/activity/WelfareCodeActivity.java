/*
 * Lets the user type a code, posts it to a remote endpoint and reports the JSON reply. initview
 * wires the submit button to submit after an empty-field check, adds a right-hand top-bar button
 * that opens UploadImgActivity and asks CheckAndGet to show a banner ad. submit wraps the OkHttp
 * call in an RxJava Observable subscribed on an io thread and handles the reply on the main
 * thread. Its Disposable is disposed in onDestroy, which also removes the banner, and onResume and
 * onPause report page time to MobclickAgent.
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
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class WelfareCodeActivity extends BaseTopActivity {
    EditText edInputCode;
    Button btnSubmit;
    String TAG="WelfareCodeActivity";
    /**
     * Assigned to this in onCreate before initview, so the click listeners and the Rx observer use
     * it; it is null before onCreate.
     */
    Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_code);
        mActivity=this;
        initview();
    }

    private void initview() {
        initTopBar("领福利");
       // Both ids must exist in activity_welfare_code; a missing one leaves the field null and the
       // setOnClickListener call below throws.
       edInputCode= (EditText) findViewById(R.id.edInputCode);
       btnSubmit= (Button) findViewById(R.id.btnSubmit);
       setRightTextButton("好评领福利", new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(mActivity,UploadImgActivity.class);
               startActivity(intent);
           }
       });
       btnSubmit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               LogUtil.d("WelfareCodeActivity","click----btnSubmit");
               // When checkEditEmpty returns true the click ends here and nothing is sent;
               // otherwise the field text, untrimmed, goes to submit.
               if (ViewUtil.checkEditEmpty(edInputCode,"请输入福利码")){
                   return;
               }else {
                   submit(edInputCode.getText().toString());
                   LogUtil.d("WelfareCodeActivity","click----submit");
               }
           }
       });

        // The banner is placed through CheckAndGet with this activity; onDestroy calls
        // Adx_Tool.adBannerRemove on this activity.
        CheckAndGet checkAndGet=new CheckAndGet();
        checkAndGet.showbannerAd(mActivity);

    }

    /**
     * Only the subscription from the latest submit is kept; a second tap before the first reply
     * overwrites it, and onDestroy disposes the stored one.
     */
    private Disposable disposable;

    /**
     * Posts the code and reports the JSON reply on the main thread. A network failure or a non-2xx
     * status asks the user to check the network; a blank body emits nothing.
     */
    public void submit(final String code){
        Observable<String> observable= Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Runs on an io thread because of subscribeOn below; the request object from
                // T.commonJson gets the typed code under "code".
                JSONObject jsonObject_params= T.commonJson(mActivity);
                jsonObject_params.put("code",code);
                OkhttpUtil.post("https://service.example/api/game/doll/user/welfare/code", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp","onfailure");
                        // tryOnError drops the error once the observer is disposed, so a late
                        // failure after onDestroy is not routed to RxJava's global error handler.
                        emitter.tryOnError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A 2xx reply is read in full by body().string(), which also closes it; a
                        // blank body emits nothing, so no callback reaches the observer.
                        if(response.isSuccessful()){
                            String result= response.body().string();
                            if(StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else {
                            LogUtil.e("okhttp","请求失败");
                            // The body is never read on this path, so the response is closed
                            // explicitly before signalling the error.
                            response.close();
                            emitter.tryOnError(new IOException("请求失败"));
                        }
                    }
                }); }
        });
        // observeOn(mainThread, false, 100) delivers on the UI thread with delayError off and a
        // buffer of 100, which lets onNext show toasts and dialogs directly.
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
                        // Anything thrown while parsing or reading fields, e.g. a non-object body,
                        // is caught below and only printed.
                        JSONObject jsonObject=JSON.parseObject(value);
                        // getIntValue returns 0 when "error" is missing, so such a reply is
                        // treated as success.
                        if(jsonObject.getIntValue("error")==0){
                            Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();

                            JSONObject ret=jsonObject.getJSONObject("ret");
                            if (ret!=null){
                                // Integer division drops the remainder: award 150 shows 1, award
                                // 50 shows 0.
                                int money=ret.getIntValue("award")/100;
                                String fuliname = ret.getString("message");
                                InviteResultDialog dialog=new InviteResultDialog(mActivity,fuliname+"+"+money);
                                dialog.show();
                            }
                        } else if(jsonObject.getIntValue("error")==-1){
                            String msg= jsonObject.getString("msg");
                            if (msg!=null&&(msg.equals("未登陆")||msg.equals("未登录"))){
                                LogUtil.d("GameRecord","未登录");
                                // This screen is finished first and LoginActivity is started from
                                // it, replacing it.
                                finish();
                                startActivity(new Intent(mActivity,LoginActivity.class));
                            }else {
                                T.showShort(""+msg);
                            }

                        }else{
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
                // Covers both transport failures and non-2xx statuses with one fixed message.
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
        // Pairs with onPageEnd in onPause so the analytics page span matches visibility.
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
     * Negative button opens HaoPingBuLingActivity; positive button calls
     * KuaiDiActivity.goToMarket.
     */
    public void showHaoPingDialog(){
        AlertDialog.Builder build=new AlertDialog.Builder(mActivity).setMessage("去给”超级娃娃“来个好评呗，好评成功后会随机赠送5-88娃娃币奖励(部分如奖励未收到,可去按操作补领奖励~)")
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
                        // An exception from goToMarket is printed and swallowed, so the tap just
                        // closes the dialog.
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
        // Null until the first submit subscribes.
        if (disposable != null) {
            disposable.dispose();//页面关闭后不再显示回复
        }
        // Removes the banner for this activity that initview asked CheckAndGet to show.
        Adx_Tool.adBannerRemove(this);
    }
}
