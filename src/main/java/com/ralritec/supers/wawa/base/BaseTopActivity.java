/*
 * A base activity that finds the shared title bar by id baseTitleBar and forwards title and
 * right-button setup to it. It also reports app start to the push agent in onCreate and reports
 * resume and pause to MobclickAgent analytics.
 */
package com.ralritec.supers.wawa.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import anet.channel.util.Utils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ralritec.supers.wawa.R;

public class BaseTopActivity extends FragmentActivity {
    protected BaseTitleBar titleBar;
    /**
     * Call after setContentView, because findViewById searches the inflated content. If the layout
     * has no bar, titleBar stays null and the right-button helpers silently do nothing.
     */
    protected void initTopBar(String title){
        titleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);
        if (titleBar != null){
            titleBar.setTitle(title);
        }
    }

    protected void setRightTextButton(String btnText, View.OnClickListener listener){
        if (titleBar != null){
            titleBar.setRightTextButton(btnText, listener);
        }
    }

    protected void setRightImageButton(int bgResId, View.OnClickListener listener){
        if (titleBar != null){
            titleBar.setRightImageButton(bgResId, listener);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(Utils.context).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
