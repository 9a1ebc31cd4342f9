package com.ralritec.supers.wawa.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralritec.supers.wawa.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Bottom share menu: shares title/content/url/thumbnail as a web page to WeChat friends or moments.
 */
public class ShareMenuWindow extends PopupWindow implements View.OnClickListener {
    public String title, content, url, thumbnail;
    private Activity activity;

    public ShareMenuWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.window_share_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        View view = getContentView();
        view.findViewById(R.id.btnShareWechat).setOnClickListener(this);
        view.findViewById(R.id.btnShareMoments).setOnClickListener(this);
        view.findViewById(R.id.btnShareCancel).setOnClickListener(this);
    }

    // The JS bridge calls this off the main thread.
    public void showAtBottom() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShareWechat) {
            share(Wechat.NAME);
        } else if (v.getId() == R.id.btnShareMoments) {
            share(WechatMoments.NAME);
        }
        dismiss();
    }

    private void share(String name) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        sp.setImageUrl(thumbnail);
        ShareSDK.getPlatform(name).share(sp);
    }
}
