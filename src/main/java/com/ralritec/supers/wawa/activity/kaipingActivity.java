/*
 * Runs a splash ad before the main screen: onCreate starts Adx_Tool.adInit with a listener, and
 * every callback except onAdPresent and a successful init with a view opens MainTabActivity and
 * finishes this activity. When init succeeds with a non-null splash view, that view becomes the
 * content and the screen waits for a close or click callback. No layout is set before init reports
 * back.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.analytics.sdk.Adx_Tool;
import com.tencent.analytics.sdk.Listener;
import com.ralritec.supers.wawa.base.MyApp;
import com.ralritec.supers.wawa.utils.CheckAndGet;
import com.ralritec.supers.wawa.utils.LogUtil;

public class kaipingActivity extends Activity {

    /**
     * Listener callbacks reach the activity through this field.
     */
    private kaipingActivity ins = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ins is set before adInit, so every callback finds it non-null.
        ins = kaipingActivity.this;

        Adx_Tool.adInit(this, new Listener() {
            @Override
            public void onAdInitSucessed(String s) {
                LogUtil.i("hm_test","onAdInitSucessed Tool.adInit = "+s);
                View view = Adx_Tool.ad_getSplashView();
                LogUtil.i("hm_test","view" + view);
                // A null splash view is handled like no ad, going straight to MainTabActivity.
                if(view!=null){
                    ins.setContentView(view);
                }else{
                    Intent intent = new Intent(ins, MainTabActivity.class);
                    ins.startActivity(intent);
                    ins.finish();
                }
            }

            @Override
            public void onAdNoAd(String s) {
                Intent intent = new Intent(ins,MainTabActivity.class);
                ins.startActivity(intent);
                ins.finish();
            }

            @Override
            public void onAdInitFailed(String s) {
                Intent intent = new Intent(ins,MainTabActivity.class);
                ins.startActivity(intent);
                ins.finish();
            }

            @Override
            public void onAdPresent(String adType) {
            }

            @Override
            public void onAdFailed(String adType) {
                Intent intent = new Intent(ins,MainTabActivity.class);
                ins.startActivity(intent);
                ins.finish();
            }

            @Override
            public void onAdClick(String adType) {
                LogUtil.d("CheckAndGet", "--kaiping---是否有执行到这-----");
                CheckAndGet checkAndGet=new CheckAndGet();
                // showGet gets the application context rather than the activity, since this
                // activity finishes a few lines later.
                checkAndGet.showGet(MyApp.applicationContext);
                Intent intent = new Intent(ins,MainTabActivity.class);
                ins.startActivity(intent);
                ins.finish();

            }

            // Once the splash view is showing, this callback or onAdClick is what moves on to
            // MainTabActivity.
            @Override
            public void onAdClosed(String adType) {

                Intent intent = new Intent(ins,MainTabActivity.class);

                ins.startActivity(intent);
                ins.finish();
            }
        });

    }

}
