/*
 * Lets page script in a WebView drive native features: clipboard and chat links for support
 * contacts, looping background music and one-shot sound effects from app assets, payment, a share
 * popup, stored preferences, dialogs, opening activities and app-store pages, and submitting a
 * review-reward application by posting to a mail endpoint. Methods marked @JavascriptInterface can
 * be called from the page once an instance is registered on a WebView; the unmarked stop and
 * dismiss methods are for the hosting Java code. Most methods use the Activity given to the
 * constructor, so the instance should come from one of the Activity constructors. The two
 * MediaPlayer fields hold the current players between calls, and the share methods fill fields of
 * the one ShareMenuWindow before showing it.
 */
package com.ralritec.supers.wawa.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.activity.HaoPingBuLingActivity;
import com.ralritec.supers.wawa.activity.KuaiDiActivity;
import com.ralritec.supers.wawa.utils.DeviceUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PayJob;
import com.ralritec.supers.wawa.utils.PayResultListener;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.utils.UIUtils;
import com.ralritec.supers.wawa.view.ShareMenuWindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * <p/>
 *          webview的js接口管理类
 */
public class WebInterface {
    public static final String TAG = "WebInterface";
    /**
     * Set only by the Context constructor; no method shown here reads it.
     */
    private Context mcontext;
    /**
     * The Activity behind every clipboard, preference, dialog and startActivity call; null when
     * the Context constructor was used.
     */
    private Activity context;
    Map extraHeaders;
    /**
     * Popup that the share methods fill and show; only the ShareMenuWindow constructor sets it.
     */
    private ShareMenuWindow shareWindow;
    /**
     * Looping background-music player; null whenever nothing is playing, and replaced on each
     * playBackground call.
     */
    MediaPlayer player;
    /**
     * Player for the latest sound effect; a new effect stops and releases the previous one, so
     * only one effect plays at a time.
     */
    MediaPlayer effectplayer;
    /**
     * Needed only by showTishiDialog, which calls back into the page; only the WebView constructor
     * sets it.
     */
    private WebView webView;
    public WebInterface(Context c) {
        extraHeaders = new HashMap();
        mcontext = c;

    }
    public WebInterface(Activity ca) {
        extraHeaders = new HashMap();
        context = ca;

    }
    public WebInterface(Activity ca,WebView webView) {
        extraHeaders = new HashMap();
        context = ca;
        this.webView = webView;
    }
    public WebInterface(Activity ca, ShareMenuWindow shareMenuWindow) {
        extraHeaders = new HashMap();
        context = ca;
        shareWindow = shareMenuWindow;
    }

    /**
     * 添加客服，qq、微信、微信公众号
     *
     * @param type 添加类型 qq wx wxgzh hp
     * @param num  对应号码
     */
    @JavascriptInterface
    public void addCustomerService(String type, String num) {
        // The number is copied for every type, including unknown ones, before the type picks which
        // toast to show; type must not be null because equals is called on it.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, num));
        if (type.equals("qq")) {
            Toast.makeText(context, "号码已复制到剪切板,正在为您打开qq", Toast.LENGTH_SHORT).show();
            // 跳转到该客服的聊天框
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + num;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } else if (type.equals("wx")) {
            Toast.makeText(context, "微信号码已复制", Toast.LENGTH_SHORT).show();
        } else if (type.equals("wxgzh")) {
            Toast.makeText(context, "微信公众号已复制,您可前往微信关注", Toast.LENGTH_SHORT).show();
        } else if (type.equals("hp")) {
            Toast.makeText(context, "评论已复制，您可直接去粘贴", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "号码已复制到剪切板", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 播放音乐
     */
    @JavascriptInterface
    public void playBackground(String mu) {
        LogUtil.d(TAG,"----playmusic---"+mu);
        try {
            // The default "" is not "close", so music plays until the "playBackground" preference
            // is stored as "close".
            String musicSetting = PreferenceUtils.getPrefString(context, "playBackground", "");
            if(musicSetting.equals("close")){
                // With music turned off, any running player is stopped and released, and the field
                // is nulled so later stop calls skip it.
                if (player != null) {
                    player.stop();
                    player.release();
                    player=null;
                }
            }else{
                // Stopping and releasing the previous player before making a new one keeps two
                // background tracks from overlapping and frees the old native player.
                if (player != null) {
                    player.stop();
                    player.release();
                    player=null;
                }
                    player = new MediaPlayer();
                    assetManager = context.getAssets();
                    // mu is a path inside the app assets; a missing asset raises IOException,
                    // which is caught below, leaving the new unprepared player in the field.
                    AssetFileDescriptor fileDescriptor = assetManager.openFd(mu);
                    player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    // setDataSource has taken what it needs from the descriptor, so closing it
                    // here does not affect playback.
                    fileDescriptor.close();
                    // prepare is synchronous, so start right after it is valid; setLooping makes
                    // the track repeat until it is stopped.
                    player.prepare();
                    player.setLooping(true);
                    player.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放音乐
     */
    @JavascriptInterface
    public void playEffect(String mu) {
        LogUtil.d(TAG,"--playmusic--playEffect---"+mu);
        try {
            // Same switch as background music but under the "playEffect" key; anything other than
            // "close", including the default "", lets the effect play.
            String effectSetting = PreferenceUtils.getPrefString(context, "playEffect", "");
            if(effectSetting.equals("close")){
                if (effectplayer != null) {
                    effectplayer.stop();
                    effectplayer.release();
                    effectplayer = null;
                }
            }else{
                // Only one effect player is kept; a new effect cuts off the one still playing.
                if (effectplayer != null) {
                    effectplayer.stop();
                    effectplayer.release();
                    effectplayer=null;
                }
                effectplayer = new MediaPlayer();
                assetManager = context.getAssets();
                AssetFileDescriptor fileDescriptor = assetManager.openFd(mu);
                effectplayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                effectplayer.prepare();
                // Unlike background music the effect is not looped, so it plays once.
                effectplayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops only the effect player and leaves background music alone; IllegalStateException from
     * stop is caught and printed.
     */
    public void stopEffect() {
        LogUtil.d(TAG,"--playmusic--stopEffect---");
        try {
            if (effectplayer != null) {
                effectplayer.stop();
                effectplayer.release();
                effectplayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    private AssetManager assetManager;
    /**
     * Stops both players, background first; if the first stop throws IllegalStateException, the
     * catch skips the effect player.
     */
    public void stopmusic() {
        LogUtil.d(TAG,"--playmusic--stopmusic---");
        try {
            if (player != null) {
                player.stop();
                player.release();
                player=null;
            }
            if (effectplayer != null) {
                effectplayer.stop();
                effectplayer.release();
                effectplayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops only background music, leaving any effect running.
     */
    public void stopBackground() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception, including one from a window that was never supplied, is caught and printed.
     */
    public void dismissShareWindow(){
        try {
            shareWindow.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 启动支付
     * @param id  支付项id
     * @param type  支付类型
     */
    @JavascriptInterface
    public void startToPay(int id, int type) {
        // id names the pay item and type the payment kind; both go unchanged to PayJob.startPay
        // with the Activity.
        LogUtil.d(TAG,"id="+id+",type="+type);
        // The listener only logs the outcome under the "PAY" tag; nothing is passed back to the
        // page.
        new PayJob().startPay(context, id, type, new PayResultListener() {

            @Override
            public void onSuccess(String payOrderResp) {
                LogUtil.d("PAY","--onSuccess--"+payOrderResp);

            }

            @Override
            public void onFail(String respCode) {
                LogUtil.d("PAY","--onFail--"+respCode);

            }

        });
    }

    /**
     * 微信分享
     */
    @JavascriptInterface
    public void share() {
        LogUtil.d(TAG,"-----share-----");
        try {
            // An empty string is used when no invite code is stored, so the share text then shows
            // no code.
            String inviteCode = PreferenceUtils.getPrefString(context, "inviteCode", "");
            shareWindow.title = "跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.content = "手机在线抓娃娃,随时随地更好抓，我的邀请码" + inviteCode + ",下载后输入我的邀请码我们一起免费玩...";
            // Fixed app-store page used as the share link by this overload and by share(String)
            // and pickedshare(title, tupian).
            shareWindow.url= "http://a.app.qq.com/o/simple.jsp?pkgname=com.pj.wawa.bj";

            // This overload sets no thumbnail, so the window shows whatever thumbnail its field
            // already holds.
            shareWindow.showAtBottom();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 微信分享
     */
    @JavascriptInterface
    public void share(String title,String tupian) {
        LogUtil.d(TAG,"-----share-----title="+title+",tupian="+tupian);
        // A relative picture path is prefixed with the stored "homecdndomain" value; for example
        // "pic/1.png" with prefix P becomes P + "pic/1.png", while values starting with "http"
        // (which includes "https") are kept; tupian must not be null because this check runs
        // outside the try.
        if (!tupian.startsWith("http")) {
            String cdnDomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            tupian = cdnDomain + tupian;
        }
        try {
            String inviteCode = PreferenceUtils.getPrefString(context, "inviteCode", "");
            // The caught item's title is placed inside the fixed share sentence.
            shareWindow.title = "哈哈，我分分钟抓到了一个"+title+"跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.content = "手机在线抓娃娃,随时随地更好抓，我的邀请码" + inviteCode + ",下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url= "http://a.app.qq.com/o/simple.jsp?pkgname=com.pj.wawa.bj";
            shareWindow.thumbnail = tupian;
            shareWindow.showAtBottom();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 微信分享
     */
    @JavascriptInterface
    public void pickedshare(String title,String tupian,String url) {
        // A null or empty url falls back to the two-argument pickedshare, which uses the fixed
        // store link.
        if (url==null||url.isEmpty()){
            pickedshare(title, tupian);
            return;
        }
        LogUtil.d(TAG,"-----share-----title="+title+",tupian="+tupian);
        // Same relative-path rule as share(title, tupian): paths not starting with "http" get the
        // "homecdndomain" prefix.
        if (!tupian.startsWith("http")) {
            String cdnDomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            tupian = cdnDomain + tupian;
        }
        try {
            String inviteCode = PreferenceUtils.getPrefString(context, "inviteCode", "");
            shareWindow.title = "哈哈，我分分钟抓到了一个"+title+"跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.content = "手机在线抓娃娃,随时随地更好抓，我的邀请码" + inviteCode + ",下载后输入我的邀请码我们一起免费玩...";
            if (url!=null){
                // The link given by the page replaces the fixed store link.
                shareWindow.url = url;
            }
            shareWindow.thumbnail = tupian;
            shareWindow.showAtBottom();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 微信分享
     */
    @JavascriptInterface
    public void pickedshare(String title,String tupian) {
        LogUtil.d(TAG,"-----share-----title="+title+",tupian="+tupian);
        // Same relative-path rule: paths without an "http" start get the "homecdndomain" prefix.
        if (!tupian.startsWith("http")) {
            String cdnDomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            tupian = cdnDomain + tupian;
        }
        try {
            String inviteCode = PreferenceUtils.getPrefString(context, "inviteCode", "");
            // Same text as share(title, tupian); this method is also what the three-argument
            // pickedshare reaches when it gets no url.
            shareWindow.title = "哈哈，我分分钟抓到了一个"+title+"跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.content = "手机在线抓娃娃,随时随地更好抓，我的邀请码" + inviteCode + ",下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url= "http://a.app.qq.com/o/simple.jsp?pkgname=com.pj.wawa.bj";
            shareWindow.thumbnail = tupian;
            shareWindow.showAtBottom();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 微信分享
     */
    @JavascriptInterface
    public void share(String title,String tupian,String url) {
        LogUtil.d(TAG,"-----share-----title="+title+",tupian="+tupian);
        // Relative picture paths get the "homecdndomain" prefix as in the other overloads.
        if (!tupian.startsWith("http")) {
            String cdnDomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            tupian = cdnDomain + tupian;
        }
        try {
            String inviteCode = PreferenceUtils.getPrefString(context, "inviteCode", "");
            // Unlike the other overloads, the page's title and url are used as given, not placed
            // inside fixed text.
            shareWindow.title = title;
            shareWindow.content = "手机在线抓娃娃,随时随地更好抓，我的邀请码" + inviteCode + ",下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url= url;
            shareWindow.thumbnail = tupian;
            shareWindow.showAtBottom();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 微信分享
     */
    @JavascriptInterface
    public void share(String title) {
        LogUtil.d(TAG,"-----share-----");
        try {
            // Same fixed title and link as share(); only the invite code is read from preferences.
            String inviteCode = PreferenceUtils.getPrefString(context, "inviteCode", "");
            shareWindow.title = "跟我一块在线抓娃娃,抓住包邮到家";
            shareWindow.content = "手机在线抓娃娃,随时随地更好抓，我的邀请码" + inviteCode + "，下载后输入我的邀请码我们一起免费玩...";
            shareWindow.url= "http://a.app.qq.com/o/simple.jsp?pkgname=com.pj.wawa.bj";
            shareWindow.showAtBottom();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void reload(String url) {

    }

    /**
     * 获取邀请码
     */
    @JavascriptInterface
    public String getInviteCode() {
        // Returns "" when no invite code is stored, so the page never receives null from the
        // default.
        LogUtil.d(TAG,"-----getInviteCode-----");
        return PreferenceUtils.getPrefString(context, "inviteCode", "");
    }

    /**
     * 测试js与webView交互用
     * @param ss
     */
    @JavascriptInterface
    public void testToShow(String ss){

        T.showShort(ss);
    }

    /**
     * 直接跳转activity界面
     * @param activityName
     */
    @JavascriptInterface
    public void goActivity(String activityName){
        // activityName must be the full class name of an activity in this app's package, since the
        // ComponentName is built from the application context.
        LogUtil.d(TAG,"goActivity="+activityName);

        // An unknown class or a failed start is caught and printed, so the page gets no error.
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(context.getApplicationContext(),activityName);
            intent.setComponent(componentName);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 弹窗提示写好评
     */
    @JavascriptInterface
    public void showHaoPingDialog(){
        // Two choices: the negative button opens HaoPingBuLingActivity, the positive one calls
        // KuaiDiActivity.goToMarket with any exception caught; the dialog closes after either.
        new AlertDialog.Builder(context)
                .setMessage("去给”必中娃娃“来个好评呗，好评成功后会随机赠送5-80娃娃币奖励~")
                .setNegativeButton("补领奖励", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(context,HaoPingBuLingActivity.class);
                        context.startActivity(intent);
                    }
                })
                .setPositiveButton("去好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            KuaiDiActivity.goToMarket(context);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 设置sp值
     */
    @JavascriptInterface
    public void setString(String key,String value){
        // Stores any key the page names, so the page can also overwrite keys other methods read,
        // such as "inviteCode" or "original_pic01".
        PreferenceUtils.setPrefString(context, key, value);
    }

    /**
     * 获取sp值
     */
    @JavascriptInterface
    public String getStringByKey(String key){
        String value = PreferenceUtils.getPrefString(context, key, "");
        // A null result is turned into "" so the page always gets a string.
        if (value==null){
            value = "";
        }
        return value;
    }

    /**
     * 再次上传截图弹窗提示
     */
    @JavascriptInterface
    public void showAgainDialog(final int i){
        // Choosing to re-upload clears the stored picture for slot i; "不重传" just closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setMessage("图片已上传,是否重新上传？~")
                .setNegativeButton("不重传", null)
                .setPositiveButton("重传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            // i 0 clears "original_pic01" and i 1 clears "original_pic02"; any
                            // other value clears nothing, and an empty key then fails the check at
                            // the start of showapply().
                            if (i==0){
                                PreferenceUtils.setPrefString(context, "original_pic01", "");
                            }else if (i==1){
                                PreferenceUtils.setPrefString(context, "original_pic02", "");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 好评补领申请
     * 这块根据保存本地的用户id，好评平台，好评卖号等，获取返回数据
     */
    @JavascriptInterface
    public void showapply(){
        // Both screenshots must have been stored under "original_pic01" and "original_pic02"; if
        // either is "", a short message is shown and nothing is sent.
        String firstPicUrl = PreferenceUtils.getPrefString(context, "original_pic01", "");
        String secondPicUrl = PreferenceUtils.getPrefString(context, "original_pic02", "");
        if (firstPicUrl.equals("")||secondPicUrl.equals("")){
            T.showShort("请先上传截图");
            return;
        }
        // Fixed endpoint with its recipients and percent-encoded title; the application text is
        // appended after "content=" below.
        final String url = "https://mailhost.example/sendmail/send?account=inbox1@mailer.example,inbox2@mailer.example,inbox3@mailer.example&title=%e5%bf%85%e4%b8%ad%e5%a8%83%e5%a8%83%e5%a5%bd%e8%af%84%e5%a5%96%e5%8a%b1%e7%94%b3%e8%af%b7&content=";

        // Review platform, contact id and user name come from preferences; any that was never
        // stored is "".
        String platform = PreferenceUtils.getPrefString(context, "pingtai", "");
        String qqId = PreferenceUtils.getPrefString(context, "qqid", "");
        String userid = PreferenceUtils.getPrefString(context, "username", "");
        // The user id, both picture URLs, platform, contact id, channel and phone style and model
        // are joined between fixed percent-encoded labels; the stored values are inserted as they
        // are.
        String url2 = url+"id:"+userid+"%E7%AC%AC%E4%B8%80%E5%BC%A0%E5%9B%BE%EF%BC%9A"+firstPicUrl+"%EF%BC%8C%E7%AC%AC%E4%BA%8C%E5%BC%A0%E5%9B%BE%EF%BC%9A"+secondPicUrl+"%ef%bc%8c%e5%a5%bd%e8%af%84%e5%b9%b3%e5%8f%b0%ef%bc%9a"+platform+"%ef%bc%8c%e7%94%a8%e6%88%b7QQ%e6%88%96%e9%82%ae%e7%ae%b1%ef%bc%9a"+qqId+"%ef%bc%8c%e7%94%a8%e6%88%b7%e6%b8%a0%e9%81%93%ef%bc%9a"+DeviceUtil.getchannel("UMENG_CHANNEL", context)+"%ef%bc%8c%e7%94%a8%e6%88%b7%e6%89%8b%e6%9c%ba%e5%9e%8b%e5%8f%b7%ef%bc%9a" + DeviceUtil.getPhonestyle() + DeviceUtil.getPhoneModel();
        LogUtil.d(TAG, "URL="+url2);
        // With no network the method returns without sending and without telling the user, and the
        // stored pictures stay.
        if (UIUtils.isNetworkAvailable(context)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                    // subscribeOn below makes this subscribe body, and so this step and the post
                    // call, run on an io scheduler thread.
                    final JSONObject jsonObject_params = T.commonJson(context);
                    OkhttpUtil.post(url2, jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure---" + e);
                            try {
                                PreferenceUtils.setPrefString(context, "original_pic01", "");
                                PreferenceUtils.setPrefString(context, "original_pic02", "");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a successful response with a non-blank body reaches the
                            // observer; a failed status only logs, and the stored pictures stay.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {

                                    // Reading the body and emitting here means the observer
                                    // receives the reply after observeOn moves it to the main
                                    // thread.
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");
                            }

                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {

                            // A successful non-blank reply clears both picture keys so the same
                            // screenshots cannot be sent twice.
                            if (StringUtils.isNotBlank(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    PreferenceUtils.setPrefString(context, "original_pic01", "");
                                    PreferenceUtils.setPrefString(context, "original_pic02", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged; the stored pictures are not cleared here.
                            LogUtil.d("BaseUserInfoData", "Throwable=" + e);
                        }

                        @Override
                        public void onComplete() {
                            LogUtil.d("BaseUserInfoData", "onComplete");
                        }
                    });
        }

    }

    /**
     * 去应用市场
     */
    @JavascriptInterface
    public void showMarket(){
        // Opens the store page chosen by KuaiDiActivity.goToMarket; exceptions are not caught,
        // unlike in showHaoPingDialog.
        KuaiDiActivity.goToMarket(context);
    }

    /**
     * 去应用市场
     */
    @JavascriptInterface
    public void showMarket(String packageName){
        // Same as showMarket() but for the package the page names.
        KuaiDiActivity.goToMarket(packageName,context);
    }

    /**
     * 好评提示用户没填写信息
     */
    @JavascriptInterface
    public void showTishiDialog(){
        // The negative button only closes the dialog so the user can fill in payment details; the
        // positive one continues the submission in the page.
        new AlertDialog.Builder(context)
                .setMessage("您未填写收款信息，默认您放弃现金奖励")
                .setNegativeButton("不放弃,去填写", null)
                .setPositiveButton("放弃，继续提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // Posting to the WebView runs loadUrl on its UI thread, which calls
                            // the page's showapply2 function; this needs the WebView constructor,
                            // and any failure is caught and printed.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:showapply2()");
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 上传失败提示用户直接联系客服qq
     */
    @JavascriptInterface
    public void TishiQQDialog(final String qq){
        // The positive button calls joinQQ with the given number; exceptions from the chat launch
        // are caught and printed here.
        new AlertDialog.Builder(context)
                .setMessage("由于网络问题或其他问题，暂时无法上传图片，请你直接联系客服QQ")
                .setNegativeButton("算了", null)
                .setPositiveButton("GO,联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            joinQQ(qq);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 好评补领申请
     * @param title
     * @param mail
     * @param content
     */
    @JavascriptInterface
    public void showapply(final String title,final String mail,final String  content){
        // This overload checks the "vivo_wangze_pic01" and "vivo_wangze_pic02" keys instead of the
        // "original_pic" ones; the picture URLs are checked but not sent, since the page's content
        // string takes their place.
        String firstPicUrl = PreferenceUtils.getPrefString(context, "vivo_wangze_pic01", "");
        String secondPicUrl = PreferenceUtils.getPrefString(context, "vivo_wangze_pic02", "");
        if (firstPicUrl.equals("")||secondPicUrl.equals("")){
            T.showShort("请先上传截图");
            return;
        }
        // The page picks the recipients and the title, which gets a fixed suffix; both are
        // inserted into the query as they are.
        final String url = "https://mailhost.example/sendmail/send?account="+mail+"&title="+title+"--必中娃娃&content=";

        String userid = PreferenceUtils.getPrefString(context, "username", "");
        // Only the user id, the page's content, channel and phone style and model go into the
        // body, between fixed percent-encoded labels.
        String url2 = url+"id:"+userid+"%E7%AC%AC%E4%B8%80%E5%BC%A0%E5%9B%BE%EF%BC%9A"+content+"%ef%bc%8c%e7%94%a8%e6%88%b7%e6%b8%a0%e9%81%93%ef%bc%9a"+DeviceUtil.getchannel("UMENG_CHANNEL", context)+"%ef%bc%8c%e7%94%a8%e6%88%b7%e6%89%8b%e6%9c%ba%e5%9e%8b%e5%8f%b7%ef%bc%9a" + DeviceUtil.getPhonestyle() + DeviceUtil.getPhoneModel();
        LogUtil.d(TAG, "URL="+url2);
        // No network means no request, no message, and no keys are cleared.
        if (UIUtils.isNetworkAvailable(context)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                    final JSONObject jsonObject_params = T.commonJson(context);
                    OkhttpUtil.post(url2, jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure---" + e);
                            try {
                                // A failed request clears all five picture keys of both flows, not
                                // only the ones this overload checked.
                                PreferenceUtils.setPrefString(context, "original_pic01", "");
                                PreferenceUtils.setPrefString(context, "original_pic02", "");
                                PreferenceUtils.setPrefString(context, "vivo_wangze_pic01", "");
                                PreferenceUtils.setPrefString(context, "vivo_wangze_pic02", "");
                                PreferenceUtils.setPrefString(context, "vivo_wangze_pic03", "");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // As in showapply(), an unsuccessful status only logs, so nothing
                            // reaches the observer and the keys stay.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {

                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");
                            }

                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {

                            if (StringUtils.isNotBlank(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    // Success clears the same five keys; if a write throws, the
                                    // catch runs the same five writes again.
                                    PreferenceUtils.setPrefString(context, "original_pic01", "");
                                    PreferenceUtils.setPrefString(context, "original_pic02", "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic01", "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic02", "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic03", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PreferenceUtils.setPrefString(context, "original_pic01", "");
                                    PreferenceUtils.setPrefString(context, "original_pic02", "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic01", "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic02", "");
                                    PreferenceUtils.setPrefString(context, "vivo_wangze_pic03", "");
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged and leave the stored picture keys as they
                            // are.
                            LogUtil.d("BaseUserInfoData", "Throwable=" + e);
                        }

                        @Override
                        public void onComplete() {
                            LogUtil.d("BaseUserInfoData", "onComplete");
                        }
                    });
        }
    }

    @JavascriptInterface
    public void joinQQ(String qq) {
        // Opens a chat with the given number through the mqqwpa URI; unlike addCustomerService,
        // nothing is copied and no exception is caught, so with no app to handle the URI the
        // launch fails.
        String url ="mqqwpa://im/chat?chat_type=wpa&uin="+qq;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
