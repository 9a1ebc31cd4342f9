package com.ralritec.supers.wawa.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseUserInfoData;
import com.ralritec.supers.wawa.base.MyApp;
import com.ralritec.supers.wawa.infos.UserInfo;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.UIUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.view.DailyTaskDialog;
import com.ralritec.supers.wawa.view.SignDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {
    String TAG = "SettingActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        initview();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    Button llMyCoins;
    Button btnLogout;
    ImageView ivBack;
    ImageView ivMsgCenter;
    TextView tvUserName;
    TextView tvUserID;

    TextView c_bb;
    TextView c_zqjl;
    TextView c_wdry;
    TextView c_sryqm;
    TextView c_gdljb;
    TextView c_fxsb;
    TextView c_flm;
    Button btnSignIn;
    Button llDailyTask;
    LinearLayout btnMyDolls;
    LinearLayout aDkey;
    LinearLayout llAboutUs;
    LinearLayout btnGameRecord;
    LinearLayout llOnlineService;
    LinearLayout llAllDoll;
    LinearLayout llMyAchievement;
    LinearLayout llRankList;
    LinearLayout llLottery;
    LinearLayout llInviteCode;
    LinearLayout llShare;
    LinearLayout llCDkey;
    RoundedImageView ivUserAvatar;
    CheckBox cbBgmToggle;
    CheckBox cbSoundToggle;
    CheckBox signReminding;

    private void initview() {
        llMyCoins = (Button) findViewById(R.id.llMyCoins);
        btnLogout = (Button) findViewById(R.id.btnLogout);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivMsgCenter = (ImageView) findViewById(R.id.ivMsgCenter);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserID = (TextView) findViewById(R.id.tvUserID);
        c_bb = (TextView) findViewById(R.id.c_bb);
        c_zqjl = (TextView) findViewById(R.id.c_zqjl);
        c_wdry = (TextView) findViewById(R.id.c_wdry);
        c_sryqm = (TextView) findViewById(R.id.c_sryqm);
        c_gdljb = (TextView) findViewById(R.id.c_gdljb);
        c_fxsb = (TextView) findViewById(R.id.c_fxsb);
        c_flm = (TextView) findViewById(R.id.c_flm);
        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        llDailyTask = (Button) findViewById(R.id.llDailyTask);
        btnMyDolls = (LinearLayout) findViewById(R.id.btnMyDolls);
        aDkey = (LinearLayout) findViewById(R.id.aDkey);
        llAboutUs = (LinearLayout) findViewById(R.id.llAboutUs);
        btnGameRecord = (LinearLayout) findViewById(R.id.btnGameRecord);
        llOnlineService = (LinearLayout) findViewById(R.id.llOnlineService);
        llAllDoll = (LinearLayout) findViewById(R.id.llAllDoll);
        llMyAchievement = (LinearLayout) findViewById(R.id.llMyAchievement);
        llRankList = (LinearLayout) findViewById(R.id.llRankList);
        llLottery = (LinearLayout) findViewById(R.id.llLottery);
        llInviteCode = (LinearLayout) findViewById(R.id.llInviteCode);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llCDkey = (LinearLayout) findViewById(R.id.llCDkey);
        ivUserAvatar = (RoundedImageView) findViewById(R.id.ivUserAvatar);
        cbBgmToggle = (CheckBox) findViewById(R.id.cbBgmToggle);
        cbSoundToggle = (CheckBox) findViewById(R.id.cbSoundToggle);
        signReminding = (CheckBox) findViewById(R.id.signReminding);

        // set click listeners
        llMyCoins.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        llDailyTask.setOnClickListener(this);
        btnMyDolls.setOnClickListener(this);
        btnGameRecord.setOnClickListener(this);
        llAllDoll.setOnClickListener(this);
        llMyAchievement.setOnClickListener(this);
        llRankList.setOnClickListener(this);
        llLottery.setOnClickListener(this);
        llInviteCode.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llCDkey.setOnClickListener(this);
        aDkey.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        cbBgmToggle.setOnClickListener(this);
        cbSoundToggle.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llOnlineService.setOnClickListener(this);
        ivMsgCenter.setOnClickListener(this);
        signReminding.setOnClickListener(this);

        Drawable s_bb = getResources().getDrawable(R.mipmap.s_bb);
        s_bb.setBounds(0, 0, 35, 43);
        c_bb.setCompoundDrawables(s_bb, null, null, null);

        Drawable s_zqjl = getResources().getDrawable(R.mipmap.s_zq);
        s_zqjl.setBounds(0, 0, 35, 43);
        c_zqjl.setCompoundDrawables(s_zqjl, null, null, null);

        Drawable s_wdry = getResources().getDrawable(R.mipmap.ry_icon);
        s_wdry.setBounds(0, 0, 35, 43);
        c_wdry.setCompoundDrawables(s_wdry, null, null, null);

        Drawable s_sryqm = getResources().getDrawable(R.mipmap.s_yaoqingma);
        s_sryqm.setBounds(0, 0, 35, 43);
        c_sryqm.setCompoundDrawables(s_sryqm, null, null, null);

        Drawable s_fxsb = getResources().getDrawable(R.mipmap.s_shape);
        s_fxsb.setBounds(0, 0, 35, 43);
        c_fxsb.setCompoundDrawables(s_fxsb, null, null, null);

        Drawable s_flm = getResources().getDrawable(R.mipmap.s_fuli);
        s_flm.setBounds(0, 0, 35, 43);
        c_flm.setCompoundDrawables(s_flm, null, null, null);

        Drawable s_gdljb = getResources().getDrawable(R.mipmap.s_shape);
        s_gdljb.setBounds(0, 0, 35, 43);
        c_gdljb.setCompoundDrawables(s_gdljb, null, null, null);

        Drawable s_qdtx = getResources().getDrawable(R.mipmap.s_qdtx);
        s_qdtx.setBounds(0, 0, 35, 43);
        signReminding.setCompoundDrawables(s_qdtx, null, null, null);

        try {
            LogUtil.d("Setting", "playBackground=" + PreferenceUtils.getPrefString(this, "playBackground", "") + ",playEffect=" + PreferenceUtils.getPrefString(this, "playEffect", ""));
            if (PreferenceUtils.getPrefString(this, "playBackground", "") == null || PreferenceUtils.getPrefString(this, "playBackground", "").equals("") || PreferenceUtils.getPrefString(this, "playBackground", "").equals("open")) {
                cbBgmToggle.setChecked(true);
            } else {
                cbBgmToggle.setChecked(false);
            }

            if (PreferenceUtils.getPrefString(this, "playEffect", "") == null || PreferenceUtils.getPrefString(this, "playEffect", "").equals("") || PreferenceUtils.getPrefString(this, "playEffect", "").equals("open")) {
                cbSoundToggle.setChecked(true);
            } else {
                cbSoundToggle.setChecked(false);
            }

            signReminding.setChecked(false);
            if (PreferenceUtils.getPrefString(this, "signReminding", "").equals("open")) {
                signReminding.setChecked(true);
            } else {
                signReminding.setChecked(false);
                PreferenceUtils.setPrefString(this, "signReminding", "close");
            }

            if (PreferenceUtils.getPrefString(MyApp.applicationContext, "headimg", "") != null && PreferenceUtils.getPrefString(MyApp.applicationContext, "headimg", "") != "") {
                Glide.with(this)
                        .load(PreferenceUtils.getPrefString(MyApp.applicationContext, "headimg", ""))
                        .error(R.drawable.default_img)
                        .into(ivUserAvatar);
            }
            if (PreferenceUtils.getPrefString(MyApp.applicationContext, "nickname", "") != null && PreferenceUtils.getPrefString(MyApp.applicationContext, "nickname", "") != "") {
                tvUserName.setText(PreferenceUtils.getPrefString(MyApp.applicationContext, "nickname", ""));
            }
            if (PreferenceUtils.getPrefString(MyApp.applicationContext, "username", "") != null && PreferenceUtils.getPrefString(MyApp.applicationContext, "username", "") != "") {
                tvUserID.setText("ID：" + PreferenceUtils.getPrefString(MyApp.applicationContext, "username", ""));
            }
            if (PreferenceUtils.getPrefInt(MyApp.applicationContext, "show1ad", 0) == 1) {
                aDkey.setVisibility(View.VISIBLE);
            } else {
                aDkey.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMyDolls:
                startActivity(new Intent(this, BackageDollsActivity.class));
                break;
            case R.id.btnSignIn:
                startActivity(new Intent(this, MyCoinActivity.class));
                break;
            case R.id.btnLogout:
                BaseUserInfoData baseUserInfoData = new BaseUserInfoData();
                baseUserInfoData.cleanUserData();
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.llAboutUs:
                Intent intent_virtual = new Intent(this, PlayGameActivity.class);
                intent_virtual.putExtra("type", "banner");
                intent_virtual.putExtra("title", "关于我们");
                intent_virtual.putExtra("url", "http://cdn.doll.example/doll/super/super.html");
                startActivity(intent_virtual);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.llMyAchievement:
                startActivity(new Intent(this, AchievementActivity.class));
                break;
            case R.id.llLottery:
                startActivity(new Intent(this, OpenBoxActivity.class));
                break;
            case R.id.llShare:
                startActivity(new Intent(this, ShareInviteActivity.class));
                break;
            case R.id.llInviteCode:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.llMyCoins:
                new SignDialog(this).show();
                break;
            case R.id.btnGameRecord:
                startActivity(new Intent(this, GameRecordActivity.class));
                break;
            case R.id.aDkey:
                startActivity(new Intent(this, WelfareAdActivity.class));
                break;
            case R.id.llDailyTask:
                new DailyTaskDialog(this).show();
                break;
            case R.id.llCDkey:
                startActivity(new Intent(this, WelfareCodeActivity.class));
                break;
            case R.id.llOnlineService:
                startActivity(new Intent(this, JiaQunActivity.class));
                break;
            case R.id.llAllDoll:
                startActivity(new Intent(this, RongYuQiangActivity.class));
                break;
            case R.id.cbBgmToggle:
                if (!cbBgmToggle.isChecked()) {
                    Toast.makeText(this, "关闭游戏背景音乐", Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(this, "playBackground", "close");
                } else {
                    Toast.makeText(this, "打开游戏背景音乐", Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(this, "playBackground", "open");
                }
                break;

            case R.id.cbSoundToggle:
                if (!cbSoundToggle.isChecked()) {
                    Toast.makeText(this, "关闭游戏音效", Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(this, "playEffect", "close");
                } else {
                    Toast.makeText(this, "打开游戏音效", Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(this, "playEffect", "open");
                }
                break;
            case R.id.ivMsgCenter:
                setnewsshowed(this);
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.signReminding:
                if (!signReminding.isChecked()) {
                    Toast.makeText(this, "关闭签到提醒", Toast.LENGTH_SHORT).show();
                    setSignReminding(0);
                    PreferenceUtils.setPrefString(this, "signReminding", "close");
                } else {
                    Toast.makeText(this, "打开签到提醒", Toast.LENGTH_SHORT).show();
                    setSignReminding(1);
                    PreferenceUtils.setPrefString(this, "signReminding", "open");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUserData();
        checknewsstatus();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    private void initUserData() {

        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = com.ralritec.supers.wawa.utils.T.commonJson(SettingActivity.this);
                    OkhttpUtil.post("https://api.doll.example/api/game/doll/user/account", jsonObject_params, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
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
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    final JSONObject jsonObject = JSON.parseObject(value);
                                    if (jsonObject.getIntValue("error") == 0) {
                                        final JSONObject ret = jsonObject.getJSONObject("ret");
                                        if (ret != null) {
                                            final UserInfo userInfo = JSON.parseObject(ret.toJSONString(), UserInfo.class);
                                            new BaseUserInfoData().saveUserData(userInfo);
                                            Glide.with(SettingActivity.this)
                                                    .load(userInfo.getHeadimg())
                                                    .error(R.drawable.default_img)
                                                    .into(ivUserAvatar);

                                            SettingActivity.this.tvUserName.setText(userInfo.getNickname());
                                            SettingActivity.this.tvUserID.setText("ID:" + userInfo.getUsername());

                                            PushAgent.getInstance(SettingActivity.this).setAlias(userInfo.getUsername(), "username", new UTrack.ICallBack() {
                                                @Override
                                                public void onMessage(boolean b, String s) {
                                                }
                                            });

                                            setOrderTag(userInfo.getIsPay());

                                        }

                                    } else if (jsonObject.getIntValue("error") == -1) {
                                        String msg = jsonObject.getString("msg");
                                        if (msg != null) {
                                            if (msg.equals("未登陆") || msg.equals("未登录")) {
                                                LogUtil.d("GameRecord", "未登录");
                                                SettingActivity.this.finish();
                                                SettingActivity.this.startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    private void setOrderTag(int isPay) {
        if (isPay == 1) {
            String payTag = "充过值";
            try {
                PushAgent.getInstance(this).getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {
                        LogUtil.d("aaa", "标签设置=" + isSuccess);
                    }
                }, payTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checknewsstatus() {
        try {
            NewsDBHelper dbHelper = new NewsDBHelper(this, "news_db", null, 1);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("news_table", new String[]{"status", "id", "title", "content", "type", "data", "desc", "keys", "value", "ctime", "newsid"}, "status=?", new String[]{"0"}, null, null, null);
            LogUtil.d("Setting", "cursor.getCount()=" + cursor.getCount());
            if (cursor.getCount() > 0) {
                ivMsgCenter.setImageResource(R.mipmap.ic_notice_new);
            } else {
                ivMsgCenter.setImageResource(R.mipmap.ic_notice_nor);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setnewsshowed(Context context) {
        NewsDBHelper dbHelper = new NewsDBHelper(context, "news_db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //修改
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        String whereClause = ("status=?");
        String[] whereArgs = new String[]{String.valueOf(0)};
        db.update("news_table", cv, whereClause, whereArgs);
        db.close();
    }

    private void setSignReminding(int yn) {
        
        LogUtil.d(TAG, "setSignReminding=----" + yn);
        try {
            if (yn == 0) {
                PushAgent.getInstance(SettingActivity.this).getTagManager().deleteTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {
                        LogUtil.d("aaa", "签到提醒标签删除=" + isSuccess);
                    }
                }, "签到提醒");
            } else if (yn == 1) {
                PushAgent.getInstance(SettingActivity.this).getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {
                        LogUtil.d("aaa", "签到提醒标签添加=" + isSuccess);
                    }
                }, "签到提醒");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
