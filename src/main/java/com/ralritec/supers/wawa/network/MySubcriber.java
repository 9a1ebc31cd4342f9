/*
 * Subscriber that forwards an Rx request's events to an HttpResultCallback and can show a progress
 * dialog from onStart until onNext, onCompleted or onError. In onStart it writes device and client
 * fields into req, so req must be a non-null, mutable map. Each later event first dismisses the
 * dialog, if one is shown, and then calls the callback if one is set.
 */
package com.ralritec.supers.wawa.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralritec.supers.wawa.base.MyApp;
import com.ralritec.supers.wawa.utils.ApkUtil;
import com.ralritec.supers.wawa.utils.DeviceUtil;
import com.ralritec.supers.wawa.utils.ProgressDialogUtil;

import java.util.Map;

import rx.Subscriber;

/**
 * description：HTTP请求操作
 */

public class MySubcriber<V> extends Subscriber<V> {
    private HttpResultCallback<V> callback;
    private boolean isShowProgress;//是否显示操作提示框
    private String tipMsg;//提示的信息

    public Map<String, String> req;

    private Context context;

    public MySubcriber(HttpResultCallback<V> callback, Map<String, String> req) {
        // This short form passes no context and no dialog, so the null context is never used for a
        // progress dialog.
        this(null, callback, req, false, null);
    }

    public MySubcriber(Context context, HttpResultCallback<V> callback, Map<String, String> req, boolean isShowProgress, String tipMsg) {
        this.context = context;
        this.callback = callback;
        this.isShowProgress = isShowProgress;
        this.tipMsg = tipMsg;

        this.req = req;
    }

    @Override
    public void onStart() {
        super.onStart();

        //显示操作提示框
        if (isShowProgress) {
            ProgressDialogUtil.showProgressDlg(context, tipMsg);
        }

        String imsi = DeviceUtil.getIMSI(MyApp.applicationContext);
        // TextUtils.isEmpty is true for both null and "", so a missing IMSI becomes the fixed
        // placeholder and the key is always present.
        if (TextUtils.isEmpty(imsi)) {
            imsi = "unkown";
        }
        // put overwrites any imsi value the caller already placed in req; the same holds for each
        // key below.
        req.put("imsi", imsi);

        String imei = DeviceUtil.getIMEI(MyApp.applicationContext);
        if (TextUtils.isEmpty(imei)) {
            imei = "unkown";
        }
        req.put("imei", imei);
        // The remaining values are constants or build data; the version code and SDK level become
        // strings by concatenation, so SDK level 28 becomes "28".
        req.put("system_type", "android");
        req.put("client_version", ApkUtil.getVersionCode(MyApp.applicationContext) + "");
        req.put("channel_type", "1");
        req.put("model", Build.MODEL);
        req.put("system_version", Build.VERSION.SDK_INT + "");

    }

    @Override
    public void onCompleted() {

        //隐藏操作提示框
        if (isShowProgress) {
            // The dialog is dismissed before forwarding, so the callback runs with it already
            // closed.
            ProgressDialogUtil.dismissProgressDlg();
        }

        // callback may be null, and then these events only close the dialog.
        if (callback != null) {
            callback.onCompleted();
        }

    }

    @Override
    public void onError(Throwable e) {

        //隐藏操作提示框
        if (isShowProgress) {
            ProgressDialogUtil.dismissProgressDlg();
        }

        if (callback != null) {
            // Every error reaches the callback, including an ApiException thrown by the ApiHost
            // unwrap functions.
            callback.onError(e);
        }

        if (e instanceof ApiException) {
            int errCode = ((ApiException) e).code;
            if (errCode != ApiHost.TOKEN_TIMEOUT) {
            }
        }
    }

    @Override
    public void onNext(V t) {

        //隐藏操作提示框
        if (isShowProgress) {
            // This runs on every item, not only the last; for a request with one item, this is
            // where the dialog closes.
            ProgressDialogUtil.dismissProgressDlg();
        }

        if (callback != null) {
            callback.onNext(t);
        }
    }
}
