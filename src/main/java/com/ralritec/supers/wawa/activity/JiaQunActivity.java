/*
 * Customer-service screen with one button that opens a QQ chat through the mqqwpa URI scheme, or
 * shows a short toast when nothing can handle that scheme.
 */
package com.ralritec.supers.wawa.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.utils.T;

/**
 * Online service: joins the QQ group through the mqqwpa intent.
 */
public class JiaQunActivity extends BaseTopActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaqun);
        initTopBar("在线客服");
        findViewById(R.id.btnJoinQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no installed app claims the mqqwpa scheme. The catch
                // turns that into a toast saying QQ is missing or too old, instead of letting the
                // app crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                } catch (Exception e) {
                    T.showShort("未安装手机QQ或版本不支持");
                }
            }
        });
    }
}
