/*
 * Sets up app-wide services when the process starts: Umeng analytics and push, MobSDK, the T
 * helper, and a stored "inviteCode" preference. The static block runs when the class loads, before
 * onCreate, and registers the default pull-to-refresh header and footer factories for every
 * SmartRefreshLayout. Custom push messages are moved to the main thread and tracked as clicks.
 * They are then passed to handleCustomMessage, which keeps only style 1 payloads and has saveNews
 * write their items into "news_table". onCreate also calls initAdDB to insert one row into the ad
 * table on each start.
 */
package com.ralritec.supers.wawa.base;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.NewsInfo;
import com.ralritec.supers.wawa.sqlite.AdWelcodeDBHelper;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;

import java.util.List;

/**
 * 我的application
 */

public class MyApp extends Application {
    /**
     * Set at the start of onCreate; code that reads it before onCreate has run sees null.
     */
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();

        applicationContext = this;
        //umeng统计
        UMConfigure.init(this, 1, "UMENG_PUSH_SECRET_PLACEHOLDER");
        // Umeng analytics is set to the game scenario type for this context.
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_GAME);

        MobSDK.init(this);
        T.init(this);

        // Runs on every start, so any earlier value stored under "inviteCode" is overwritten.
        PreferenceUtils.setPrefString(this,"inviteCode","888888");

        //获取消息推送代理示例
        try {
            // Push setup sits in a try block so a failure in the push SDK is only logged and does
            // not stop initAdDB from running below.
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回device token
                    LogUtil.d("MyApp","deviceToken="+deviceToken);

                }
                @Override
                public void onFailure(String s, String s1) {
                }
            });

            //消息处理
            UmengMessageHandler messageHandler = new UmengMessageHandler() {
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage msg) {
                    // The callback may arrive off the main thread, so tracking and database work
                    // are posted to a Handler on the main looper.
                    new Handler(getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // 对自定义消息的处理方式，点击或者忽略
                            boolean isClickOrDismissed = true;
                            if(isClickOrDismissed) {
                                //自定义消息的点击统计
                                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                            } else {
                                //自定义消息的忽略统计
                                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                            }
                            // Only the message's custom payload string goes on to parsing; the
                            // rest of the UMessage is used only for tracking.
                            handleCustomMessage(msg.custom);
                        }
                    });
                }
            };
            mPushAgent.setMessageHandler(messageHandler);
        }catch (Exception e){
            e.printStackTrace();
        }


        //初始化待插屏的广告code

        initAdDB();
    }

    /**
     * Parses the payload as JSON and stores its "news" array. A null payload returns at once, and
     * malformed JSON or a missing "news" array ends in the catch, so nothing is saved.
     */
    private void handleCustomMessage(String msg){
        try{
            LogUtil.d("MyApp","msg="+msg);
            if(msg==null) return;
            JSONObject jsonObject = JSON.parseObject(msg);
            // getIntValue gives 0 when "style" is absent, so only payloads that say style 1 are
            // stored.
            if(jsonObject.getIntValue("style")==1){
                LogUtil.d("MyApp","news="+jsonObject.getJSONArray("news").toJSONString());
                // The array is serialised back to a string and re-parsed so that each element
                // binds to NewsInfo.
                List<NewsInfo> newsInfos = JSONArray.parseArray(jsonObject.getJSONArray("news").toJSONString(),NewsInfo.class);
                saveNews(newsInfos);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void saveNews(List<NewsInfo> newsInfos){
        // A new helper opens "news_db" at schema version 1 on each call, and the database is
        // closed again at the end.
        NewsDBHelper newsDBHelper = new NewsDBHelper(this,"news_db",null,1);

        SQLiteDatabase db = newsDBHelper.getWritableDatabase();

        // A null or empty list still opens and closes the database but inserts nothing.
        if(newsInfos!=null && newsInfos.size()>0) {
            for (int i = 0; i < newsInfos.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("title",newsInfos.get(i).getTitle());
                cv.put("content",newsInfos.get(i).getContent());
                cv.put("type",newsInfos.get(i).getType());
                cv.put("data",newsInfos.get(i).getData());
                cv.put("desc",newsInfos.get(i).getDesc());
                cv.put("keys",newsInfos.get(i).getKeys());
                cv.put("value",newsInfos.get(i).getValue());
                // ctime is the local insert time in milliseconds, not a value from the message.
                cv.put("ctime",System.currentTimeMillis());
                cv.put("newsid",newsInfos.get(i).getNewsid());
                // Every stored item starts with status 0.
                cv.put("status",0);
                // The row id from insert, or -1 on failure, is ignored, so a failed row is skipped
                // silently.
                db.insert("news_table", null, cv);
            }
        }


        db.close();

    }






    /**
     * 初始化待插屏的广告code
     */
    private void initAdDB(){
        try {

            // Uses "adwelcode_db" at version 1; any exception is printed and swallowed.
            AdWelcodeDBHelper adWelcodeDBHelper = new AdWelcodeDBHelper(this,"adwelcode_db",null,1);

            SQLiteDatabase db = adWelcodeDBHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("code","thefirstone");
            cv.put("time","1999-01-01");
            cv.put("times",3);
            // Inserts the same fixed code with a times value of 3 each time the app starts; how a
            // repeated row is handled depends on the table defined in AdWelcodeDBHelper.
            db.insert("adwelcode_table", null, cv);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    static {
        //设置全局刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Every refresh layout gets R.color.bg_activity as its primary colour and white as
                // its accent, unless its own settings override them.
                layout.setPrimaryColorsId(R.color.bg_activity, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);//指定为经典Header
            }
        });


        //设置全局加载更多
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            // The footer is a ClassicsFooter with a 20-size drawable that stays fixed behind the
            // content.
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20).setSpinnerStyle(SpinnerStyle.FixedBehind);
            }
        });
    }

}
