/*
 * Shows a static instruction page with two remote images loaded by Glide and two tappable texts.
 * One text opens a chat through a custom URI built from a fixed key; the other calls
 * KuaiDiActivity.goToMarket. Page views and session time are reported to MobclickAgent in onResume
 * and onPause.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;

public class HaoPingBuLingActivity extends BaseTopActivity {
    TextView jiaqun,tohaoping;
    /**
     * shili_image is bound but nothing is loaded into it in this class.
     */
    ImageView center_image,pingjia_image,shili_image;
    String TAG = "HaoPingBuLingActivity";
    Activity mActivity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haoping);
        mActivity = this;
        initTopBar("好评补领说明");

        init();
    }

    private void init() {
        jiaqun = (TextView) findViewById(R.id.jiaqun);
        tohaoping = (TextView) findViewById(R.id.tohaoping);
        center_image = (ImageView) findViewById(R.id.center_image);
        pingjia_image = (ImageView) findViewById(R.id.pingjia_image);
        shili_image = (ImageView) findViewById(R.id.shili_image);
        jiaqun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed key, so every tap opens the same chat target.
                joinQQ("123456789");
            }
        });
        tohaoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown by goToMarket is printed, and the tap then has no visible
                // effect.
                try {
                    KuaiDiActivity.goToMarket(HaoPingBuLingActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // fitCenter scales each image to fit inside its ImageView while keeping its aspect ratio.
        Glide.with(mActivity).load("http://wx3.sinaimg.cn/mw690/0060lm7Tly1fy4xzobem9j30u01hc0yp.jpg").fitCenter().into(center_image);
        Glide.with(mActivity).load("http://wx4.sinaimg.cn/mw690/0060lm7Tly1g12fnenb1sj30hs0zkq4n.jpg").fitCenter().into(pingjia_image);
    }
    public void joinQQ(String key){
        try {
            // The key is appended to the URI without encoding; if no installed app handles the
            // scheme, startActivity throws, and the catch below only prints the exception.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + key;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
