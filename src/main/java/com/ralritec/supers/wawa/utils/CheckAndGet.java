/*
 * Tracks reward codes earned by clicking a banner ad. Each code is stored with its date and a
 * per-day count in a local SQLite table, and a notice is posted into a news table. A click on the
 * banner set up by showbannerAd calls showGet, which checks isoktoget and, after a delay, calls
 * getAdWelcode. That method asks the server for a code on only some calls, and on the rest writes
 * a no-code notice instead. The read helpers all look only at the row with the highest id, so the
 * newest insert decides every check.
 */
package com.ralritec.supers.wawa.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.analytics.sdk.Adx_Tool;
import com.tencent.analytics.sdk.Listener;
import com.ralritec.supers.wawa.base.MyApp;
import com.ralritec.supers.wawa.base.WebInterface;
import com.ralritec.supers.wawa.infos.AdinInfo;
import com.ralritec.supers.wawa.sqlite.AdWelcodeDBHelper;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class CheckAndGet {
    String TAG = "CheckAndGet";

    /**
     * Answers whether another code may be earned now. An empty table returns true. Otherwise only
     * the newest row counts: a count below 3 or a date other than today returns true, and a count
     * of 3 dated today returns false. Example: a row dated today with times 2 gives true; the same
     * row with times 3 gives false.
     */
    public boolean isoktoget(Context context) {
        AdWelcodeDBHelper dbHelper = new AdWelcodeDBHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This first query is used only to count rows. The values come from the limited query
        // below, which reads just the newest row.
        Cursor cursor = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        boolean ok = true;
        if (cursor != null && cursor.getCount() >= 1) {
            cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            if (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",today=" + getToday());
                if (times < 3 || !time.equals(getToday())) {
                    return true;
                }
                if (times == 3 && time.equals(getToday())) {
                    return false;
                }
            }
            // Reached only when the newest row is dated today with a count above 3, or when the
            // limited query yields no row; both give false.
            ok = false;
        }
        return ok;
    }

    /**
     * Returns today's count from the newest row, or 0 when the table is empty. getAdWelcode adds
     * one to this value to number the next row.
     */
    public int gettimes(Context context) {
        int times = 0;
        AdWelcodeDBHelper dbHelper = new AdWelcodeDBHelper(context, "adwelcode_db", null, 1);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");

        if (cursor != null && cursor.getCount() >= 1) {
            cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            // The LIMIT clause makes this loop run at most once.
            while (cursor.moveToNext()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                // Only today's row counts, so a new day starts again at 1.
                times = time.equals(getToday()) ? cursor.getInt(cursor.getColumnIndex("times")) : 0;
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",today=" + getToday());

            }
        }

        return times;
    }

    /**
     * Returns the id of the newest row, or 0 when the table is empty. getAdWelcode calls it right
     * after inserting, so it yields the new row's id; with id 7 the notice gets newsid 50007.
     */
    public int getid(Context context) {
        AdWelcodeDBHelper dbHelper = new AdWelcodeDBHelper(context, "adwelcode_db", null, 1);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);

        if (cursor != null && cursor.getCount() >= 1&& cursor.moveToNext()) {
            return  cursor.getInt(cursor.getColumnIndex("id"));
        }

        return  0;
    }

    /**
     * Returns the code from the newest row, or an empty string when there is none. getAdWelcode
     * compares each fetched code against it, so the same code is not stored twice in a row.
     */
    public String getLastCode(Context context) {
        String code = "";
        AdWelcodeDBHelper dbHelper = new AdWelcodeDBHelper(context, "adwelcode_db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("adwelcode_table", new String[]{"id", "code", "time", "times"}, null, null, null, null, " id DESC");
        if (cursor != null && cursor.getCount() >= 1) {
            cursor = db.rawQuery("SELECT * FROM adwelcode_table ORDER BY id desc LIMIT 0,1", null);
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                LogUtil.d(TAG, "-----code=" + code + ",time=" + time + ",times=" + times + ",today=" + getToday());
            }
        }
        return code;
    }

    /**
     * Formats the current date in the device's default time zone as yyyy-MM-dd. Stored rows keep
     * this exact string in their time column, and every day check is plain string equality against
     * it.
     */
    public String getToday() {
        Date d = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Schedules getAdWelcode only when isoktoget allows it. The check uses the given context, but
     * the delayed call passes the application context instead.
     */
    public void showGet(Context context) {
        LogUtil.d(TAG, "------showGet");
        if (isoktoget(context)) {
            LogUtil.d(TAG, "------isoktoget  true  了");
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            // Fires after 20000 ms, that is 20 seconds. The limit is checked once, before the
            // delay, and not again when the call fires.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAdWelcode(MyApp.applicationContext);
                }
            }, 20000);
        }
    }

    /**
     * Chooses by the current time in milliseconds modulo 3: a remainder of 0, about one call in
     * three, requests a code from the server, and any other remainder records a no-code notice.
     */
    public void getAdWelcode(Context context) {
        LogUtil.e(TAG, "getAdWelcode2");
        if (System.currentTimeMillis() % 3 == 0) {
            // The request runs on the io scheduler and results arrive on the main thread. The
            // callback emits the body only when the response succeeds and is not blank; a blank
            // body emits neither a value nor completion, and a failed call or non-success status
            // goes to onError.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    LogUtil.e(TAG, "getAdWelcode----m");
                    JSONObject jsonObject_params = T.commonJson(MyApp.applicationContext);
                    OkhttpUtil.post("https://doll.example/api/game/doll/user/welfare/adcode", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e(TAG, "onFailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.e(TAG, "onResponse=--" + response.toString());
                            if (response.isSuccessful()) {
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
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {

                    LogUtil.e(TAG, "value=" + value);
                    if (StringUtils.isNotBlank(value)) {
                        LogUtil.d(TAG, "value=" + value);
                        try {
                            JSONObject jsonObject = JSON.parseObject(value);
                            // Only a reply whose error field is 0 is used. A non-empty ret array
                            // is parsed as AdinInfo items and only the first item's code is taken.
                            // An empty array calls showapply to report that codes ran out, and a
                            // missing array does nothing.
                            if (jsonObject.getIntValue("error") == 0) {
                                JSONArray jsonArray_ret = jsonObject.getJSONArray("ret");
                                if (jsonArray_ret != null && jsonArray_ret.size() > 0) {
                                     String newCode = JSONArray.parseArray(jsonArray_ret.toJSONString(), AdinInfo.class).get(0).getCode();
                                    // A code equal to the newest stored one is ignored, so
                                    // repeated fetches of the same code add no row and no notice.
                                    if (!newCode.equals(getLastCode(context))) {
                                        AdWelcodeDBHelper dbHelper = new AdWelcodeDBHelper(context, "adwelcode_db", null, 1);
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        ContentValues cv = new ContentValues();
                                        int newtimes = 1;
                                        // The new count is today's count plus one while that count
                                        // is below 3, otherwise 1. Example: a row dated today with
                                        // times 2 gives 3; a row from an earlier day reads as 0
                                        // and gives 1.
                                        if (gettimes(context) < 3) {
                                            newtimes = gettimes(context) + 1;
                                        }
                                        cv.put("code", newCode);
                                        cv.put("time", getToday());
                                        cv.put("times", newtimes);
                                        // The insert must come before getid below, which reads
                                        // this row's id to build the notice's newsid.
                                        db.insert("adwelcode_table", null, cv);
                                        db.close();
                                        // Adds a notice of type 5 with status 0 that carries the
                                        // code in its data column.
                                        NewsDBHelper newsdbHelper = new NewsDBHelper(context, "news_db", null, 1);
                                        db = newsdbHelper.getWritableDatabase();
                                        ContentValues cv1 = new ContentValues();
                                        cv1.put("title", "新的福利码到啦~");
                                        cv1.put("content", "点广告送福利！娃娃君赠送福利码一枚。福利码："+newCode+",直接点击跳转后粘贴领取（部分机型如无法直接粘贴请先复制福利码）,福利码为单人单次有效，48小时后失效，请及时领取(如发现福利码有误，请联系客服QQ:10000001)");
                                        cv1.put("type", 5);
                                        cv1.put("data", newCode);
                                        cv1.put("desc", "广告福利");
                                        cv1.put("keys", "");
                                        cv1.put("value", "");
                                        cv1.put("ctime", System.currentTimeMillis());
                                        cv1.put("newsid", 50000+getid(context));
                                        cv1.put("status", 0);
                                        db.insert("news_table", null, cv1);
                                    }



                                } else if (jsonArray_ret != null && jsonArray_ret.size() == 0) {
                                    WebInterface webInterface = new WebInterface(context);
                                    webInterface.showapply("ad邀请码发完了，请记得补充", "admin@mail.example", "ad邀请码发完了，请记得补充");

                                }
                            }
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
        }else{
            // This path writes only a type 5 notice with empty data; no code row is added, so the
            // daily count is unchanged.
            NewsDBHelper newsdbHelper = new NewsDBHelper(context, "news_db", null, 1);
            SQLiteDatabase db = newsdbHelper.getWritableDatabase();
            ContentValues cv1 = new ContentValues();
            cv1.put("title", "本次点击没挖到福利码……");
            cv1.put("content", "可以通过点击广告获取福利码哟~\n通过点击广告(首页广告/下方广告等不定期展现)，\n浏览或下载安装软件等形式\n每次均有50%的机会获得福利奖励\n（每日最多可领取3次）\n再接再厉哟~");
            cv1.put("type", 5);
            cv1.put("data", "");
            cv1.put("desc", "");
            cv1.put("keys", "");
            cv1.put("value", "");
            cv1.put("ctime", System.currentTimeMillis());
            // The newsid here is derived from the current time, not from a code row id.
            cv1.put("newsid", System.currentTimeMillis() - 1000000000L);
            cv1.put("status", 0);
            db.insert("news_table", null, cv1);
        }

    }

    /**
     * Shows the banner only when the stored preference show1ad is 1. Any other value, including
     * the default 0 when it is unset, hides the banner instead.
     */
    public void showbannerAd(final Activity mActivity) {
        if(PreferenceUtils.getPrefInt(MyApp.applicationContext, "show1ad", 0) == 1) {
        Adx_Tool.adBannerAdd(mActivity, 0, new Listener() {
            public void onAdPresent(String adType) {

            }

            public void onAdNoAd(String info) {
            }


            public void onAdInitSucessed(final String succs) {
                LogUtil.d(TAG, "ad show sucess");


            }

            public void onAdClosed(String adType) {
                LogUtil.d(TAG, "ad onAdClosed");

            }

            public void onAdFailed(String adType) {
                LogUtil.d(TAG, "ad onAdFailed");

            }

            public void onAdInitFailed(String info) {
                LogUtil.d(TAG, "ad onAdInitFailedd");

            }

            /**
             * 横幅广告被点击
             *
             * @param adType
             */
            public void onAdClick(String adType) {
                // Each click creates a fresh CheckAndGet and starts the check-and-fetch path
                // through showGet.
                LogUtil.d(TAG, "ad onAdClick sucess");
                 CheckAndGet checkAndGet = new CheckAndGet();
                 checkAndGet.showGet(mActivity);

            }
        });


    }else {
            Adx_Tool.adBannerSetVisible(false);
        }
    }

}
