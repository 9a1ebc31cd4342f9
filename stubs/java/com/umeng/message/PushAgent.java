// Stand-in for the Umeng push SDK's PushAgent: no push service; registration answers with a local device
// token, alias and tags always succeed. A push is a UMessage handed to getMessageHandler().
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import anet.channel.util.Utils;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private final TagManager mTagManager = new TagManager();
    private UmengMessageHandler mMessageHandler;

    private PushAgent(Context context) {
        mContext = context;
    }

    // One instance per application; it also publishes the application context in Utils.context.
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
            Utils.context = app;
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onSuccess(UUID.nameUUIDFromBytes((mContext.getPackageName() + "/" + id).getBytes()).toString());
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void onAppStart() {
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(true, alias);
    }

    public TagManager getTagManager() {
        return mTagManager;
    }
}
