/*
 * Manages the user account record. getUserData posts the common request parameters to the account
 * endpoint on an IO thread and hands the response body to the main thread, where it is logged and
 * parsed. saveUserData writes each UserInfo field to preferences under a fixed key. cleanUserData
 * resets the same keys, plus userToken, to empty or zero. Both storage methods use
 * MyApp.applicationContext, so they need no Activity. getAdWelcode follows the same request
 * pattern against the ad code endpoint.
 */
package com.ralritec.supers.wawa.base;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.infos.UserInfo;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;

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

public class BaseUserInfoData {
    public void getUserData(final Context context) {
        // Bridges OkHttp's callback into the emitter. A transport failure becomes onError. A
        // successful, non-blank body becomes onNext followed by onComplete. A non-2xx reply closes
        // the response and becomes onError. A successful but blank body emits nothing at all.
        // subscribeOn moves the parameter building and the post off the main thread. observeOn
        // delivers results on the main thread with a buffer of 100.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(context);
                String url = Config.API_URL + Config.USERACCOUNT;
                OkhttpUtil.post(url, jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, so it can be called
                            // only once per response.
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
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//Android界面显示
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        // The upstream already drops blank bodies, so this guard only repeats that
                        // check on the main thread.
                        if (StringUtils.isNotBlank(value)) {
                            LogUtil.d("BaseUserInfoData", "value=" + value);
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                int error = jsonObject.getIntValue("error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Strings use setPrefString, money and score fields use setSettingLong, and the flags use
     * setPrefInt. Readers must use the matching getter type for each key. userToken is not written
     * here.
     */
    public void saveUserData(UserInfo userInfo) {
        PreferenceUtils.setPrefString(MyApp.applicationContext, "uid", userInfo.getUid());
        PreferenceUtils.setPrefString(MyApp.applicationContext, "username", userInfo.getUsername());
        PreferenceUtils.setPrefString(MyApp.applicationContext, "nickname", userInfo.getNickname());
        PreferenceUtils.setPrefString(MyApp.applicationContext, "headimg", userInfo.getHeadimg());
        PreferenceUtils.setPrefString(MyApp.applicationContext, "openid", userInfo.getOpenid());
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "coin", userInfo.getCoin());
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "coupon", userInfo.getCoupon());
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "balance", userInfo.getBalance());
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "integrate", userInfo.getIntegrate());
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "taskScore", userInfo.getTaskScore());
        PreferenceUtils.setPrefString(MyApp.applicationContext, "inviteCode", userInfo.getInviteCode());
        PreferenceUtils.setPrefString(MyApp.applicationContext, "from_uid", userInfo.getFrom_uid());
        PreferenceUtils.setPrefString(MyApp.applicationContext, "cdate", userInfo.getCdate());
        PreferenceUtils.setPrefInt(MyApp.applicationContext, "isPay", userInfo.getIsPay());
        PreferenceUtils.setPrefInt(MyApp.applicationContext, "show1ad", userInfo.getShow1ad());
    }

    /**
     * Overwrites every key with "" or 0 instead of removing it, so readers get empty values rather
     * than their own defaults. Unlike saveUserData, it also clears userToken.
     */
    public void cleanUserData() {
        PreferenceUtils.setPrefString(MyApp.applicationContext, "uid", "");
        PreferenceUtils.setPrefString(MyApp.applicationContext, "username", "");
        PreferenceUtils.setPrefString(MyApp.applicationContext, "nickname", "");
        PreferenceUtils.setPrefString(MyApp.applicationContext, "headimg", "");
        PreferenceUtils.setPrefString(MyApp.applicationContext, "openid", "");
        PreferenceUtils.setPrefString(MyApp.applicationContext, "userToken", "");
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "coin", 0);
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "coupon", 0);
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "balance", 0);
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "integrate", 0);
        PreferenceUtils.setSettingLong(MyApp.applicationContext, "taskScore", 0);
        PreferenceUtils.setPrefString(MyApp.applicationContext, "inviteCode", "");
        PreferenceUtils.setPrefString(MyApp.applicationContext, "from_uid", "");
        PreferenceUtils.setPrefString(MyApp.applicationContext, "cdate", "");
        PreferenceUtils.setPrefInt(MyApp.applicationContext, "isPay", 0);
        PreferenceUtils.setPrefInt(MyApp.applicationContext, "show1ad", 0);
    }

    /**
     * Builds its request from the same common JSON and subscribes with the same IO-to-main-thread
     * scheduling as getUserData.
     */
    public void getAdWelcode(final Context context) {
        LogUtil.e("getAdWelcode", "getAdWelcode");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                JSONObject jsonObject_params = T.commonJson(context);
                String url = Config.API_URL + Config.ADWELCODE;
                OkhttpUtil.post(url, jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)//Android界面显示
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            LogUtil.d("parent_id", "value=" + value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
