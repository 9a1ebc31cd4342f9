/*
 * Starts an in-app payment. startPay shows a progress dialog and posts the package id and pay type
 * to the recharge endpoint. On a successful reply it hands the returned id and url to PayActivity
 * through loadPay. Failures are passed to T.showShort and to the listener's onFail. The dialog is
 * a field shared by showNewLoading and dismissMyLoading, so one PayJob holds at most one dialog at
 * a time.
 */
package com.ralritec.supers.wawa.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.activity.PayActivity;
import com.ralritec.supers.wawa.infos.PayTypeInfo;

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

public class PayJob {
    private static String TAG = "PayJob";


    /**
     * The dialog is shown before the request, and both onNext and onError dismiss it. The request
     * runs on the io scheduler and results come back on the main thread, so the listener and
     * dialog calls run there.
     */
    public void startPay(Activity activity, int taocanId, int type, PayResultListener payListener) {
        showNewLoading("正在获取支付请求.....", activity);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(activity);
                jsonObject_params.put("taocanId", taocanId);
                jsonObject_params.put("type", type);
                OkhttpUtil.post("https://doll.example/api/game/doll/payment/recharge/app", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //得到服务器返回的具体内容
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            // A blank success body emits nothing, so neither onNext nor onError
                            // runs and the dialog stays open.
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
                dismissMyLoading();
                if (StringUtils.isNotBlank(value)) {
                    LogUtil.d("payinfo", "value=" + value);
                    try {
                        JSONObject jsonObject = JSON.parseObject(value);
                        // error 0 with a ret object starts the payment, and error 0 without ret
                        // calls no listener method. Any other error shows the server's msg and
                        // reports it.
                        if (jsonObject.getIntValue("error") == 0) {
                            JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                            if (jsonObject_ret != null) {
                                PayTypeInfo payTypeInfo = JSON.parseObject(jsonObject_ret.toJSONString(), PayTypeInfo.class);
                                loadPay(payTypeInfo, activity,payListener);
                            }
                        } else {
                            T.showShort(jsonObject.getString("msg"));
                            payListener.onFail(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        // A parse failure is also reported to the listener, as the exception text.
                        e.printStackTrace();
                        payListener.onFail(e.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every network or HTTP failure shows the same not-connected message, whatever its
                // cause, and passes the exception text to onFail.
                dismissMyLoading();
                T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                payListener.onFail(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shared between showNewLoading and dismissMyLoading; null means no dialog is active.
     */
    private ProgressDialog loadingDialog = null;

    /**
     * Reuses the existing dialog when one is held and only updates its message. Exceptions from
     * creating or showing it are logged instead of thrown.
     */
    private void showNewLoading(String message, Context mContext) {
        try {
            if (null == loadingDialog) {
                loadingDialog = new ProgressDialog(mContext);
                loadingDialog.setCancelable(true);
            }

            loadingDialog.setMessage(message);

            loadingDialog.show();

        } catch (Exception e) {
            LogUtil.e("ProgressDialog", "showNewLoading " + e);
        }
    }

    /**
     * Clears the field after dismissing, so the next showNewLoading builds a new dialog for its
     * own context.
     */
    private void dismissMyLoading() {
        try {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Exception e) {
            LogUtil.e("ProgressDialog", "dismissMyLoading " + e);
        }
    }

    /**
     * Success is not reported here; the listener is handed on to PayActivity together with the
     * returned id and url.
     */
    private void loadPay(PayTypeInfo payTypeInfo, Activity activity,PayResultListener payListener) {
        PayActivity.actionStartSDK(activity, payTypeInfo.getId(), payTypeInfo.getUrl(),payListener);
    }

}
