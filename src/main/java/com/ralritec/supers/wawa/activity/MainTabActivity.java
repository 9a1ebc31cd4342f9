/*
 * Home screen that hosts one embedded H5 fragment under an app bar, a banner carousel and
 * pull-to-refresh, and talks to the backend through four request flows. Each flow wraps an
 * OkhttpUtil callback in an RxJava Observable subscribed on the io scheduler and parses the JSON
 * body on the main thread. A reply counts as success only when its "error" field is 0, and its
 * payload sits under "ret". onCreate runs initview (views, banner fetch, fragment pager) and then
 * initUserData (account, push alias and tag), while onResume reloads the avatar and icon and
 * refetches the customer-service text each time the screen returns.
 */
package com.ralritec.supers.wawa.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import anet.channel.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.analytics.sdk.Adx_Tool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.HomeViewPagerAdapter;
import com.ralritec.supers.wawa.base.BaseUserInfoData;
import com.ralritec.supers.wawa.base.WebInterface;
import com.ralritec.supers.wawa.fragment.BaseFragment;
import com.ralritec.supers.wawa.fragment.HomeH5Fragment;
import com.ralritec.supers.wawa.infos.HomeH5EquipItem;
import com.ralritec.supers.wawa.infos.HomeH5TagItem;
import com.ralritec.supers.wawa.infos.HomeRoomItem;
import com.ralritec.supers.wawa.infos.TopBarItem;
import com.ralritec.supers.wawa.infos.UserInfo;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.DeviceUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.utils.UIUtils;
import com.ralritec.supers.wawa.view.CustomViewPager;
import com.ralritec.supers.wawa.view.FlyBanner;
import com.ralritec.supers.wawa.view.SignDialog;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own click listener for the avatar (left_detail) and the menu icon (right_icon);
 * onClick dispatches between them by view id.
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
    private FlyBanner fb_banner;
    private AppBarLayout mAppBarLayout;
    private ImageView left_detail;
    private ImageView right_icon;
    private CustomViewPager viewPager;

    /**
     * Set to 1 or 2 by the page-change listener according to the selected pager position, starting
     * at 1.
     */
    private int pageNum = 1;

    private OkHttpClient okHttpClient;
    /**
     * gridViewList, list_equips and list_tags are created on first use in initList and cleared at
     * the start of each later call, so the same instances are refilled on every refresh.
     */
    private List<HomeRoomItem> gridViewList;
    private List<HomeH5EquipItem> list_equips;
    private List<HomeH5TagItem> list_tags;
    /**
     * Parallel lists filled together in initTopBarData: index i of list_topbarPics holds the
     * imgUrl of list_topbars.get(i), so a banner click position indexes both.
     */
    private List<TopBarItem> list_topbars;
    private List<String> list_topbarPics;
    private String userToken;
    /**
     * Set to this in onCreate before initview, because the preference lookups, Glide calls and
     * inner callbacks all use it as their context.
     */
    Activity mActivity;
    /**
     * Built lazily on the first back press and reused by every later one.
     */
    private AlertDialog mAlertDialog;
    /**
     * Replaced with a new instance on every tap of right_icon.
     */
    private TopRightMenu mTopRightMenu;
    private List<Fragment> fragLists;
    /**
     * Declared as BaseFragment but created as HomeH5Fragment; initList casts it back to pass list
     * data into it.
     */
    private BaseFragment fragment_h5;
    private RefreshLayout refreshLayout;
    private RelativeLayout rl_h5;
    /**
     * Preference key whose value becomes "regulars" once the sign dialog has been shown.
     */
    private String WAWA="superwawa";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before initview, which reads mActivity for preferences and Glide.
        mActivity = this;
        initview();
        initUserData();
    }

    /**
     * Binds the views, loads the cached avatar, wires clicks and refresh, starts the first banner
     * request and installs the one-page fragment pager.
     */
    private void initview(){
        // Reports app start to the push agent using the static context held by Utils rather than
        // this activity.
        PushAgent.getInstance(Utils.context).onAppStart();
        fb_banner = (FlyBanner) findViewById(R.id.homefragment_imgs_bannartop);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.homefragment_appbar);
        left_detail = (RoundedImageView) findViewById(R.id.left_detail);
        right_icon=(ImageView) findViewById(R.id.right_icon);
        // getrighticon runs a synchronous query on the news table on the main thread before the
        // icon background is set.
        right_icon.setBackgroundResource(getrighticon());
        viewPager = (CustomViewPager) findViewById(R.id.main_wawa_viewpager);
        refreshLayout = (RefreshLayout) findViewById(R.id.homefragment_smartrefresh);
        rl_h5 = (RelativeLayout) findViewById(R.id.homefragment_rl_h5);
        // Loads the avatar URL saved under "headimg" into left_detail, center-cropped, with sy_01
        // shown if the load fails.
        if(PreferenceUtils.getPrefString(mActivity,"headimg","")!=null
                &&PreferenceUtils.getPrefString(mActivity,"headimg","")!=""){
            Glide.with(mActivity).load(PreferenceUtils.getPrefString(mActivity,"headimg",""))
                    .error(R.mipmap.sy_01)
                    .centerCrop()
                    .into(left_detail);
        }
        left_detail.setOnClickListener(this);
        right_icon.setOnClickListener(this);

        // Auto load-more is turned off, so on this layout only a pull-to-refresh triggers
        // requests.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LogUtil.e("refresh", "refresh");
                // A pull refetches the banner and then the equipment list; only initList receives
                // the layout and calls finishRefresh, so the spinner stops on the list response or
                // error, not on the banner.
                initTopBarData();
                initList(true, refreshlayout);
            }
        });
        initAppBarLayout();
        // First banner fetch; its callback touches only fb_banner, the two banner lists and
        // preferences, so it does not depend on the fragment created below.
        initTopBarData();
        fragment_h5 = new HomeH5Fragment();

        // The adapter is given a list that holds only the H5 fragment.
        fragLists = new ArrayList<>();
        fragLists.add(fragment_h5);
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new HomeViewPagerAdapter(getSupportFragmentManager(), fragLists));
        // An offscreen limit of 1 keeps one neighbouring page on each side of the current one
        // alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 sets pageNum to 1 and re-applies the selected background shape to
                // rl_h5; position 1 sets pageNum to 2. Each branch then calls setCurrentItem with
                // the position that was just selected.
                if (position == 0) {
                    pageNum = 1;
                    rl_h5.setBackgroundResource(R.drawable.homefragment_top_selected_shape);
                    viewPager.setCurrentItem(0);
                } else if (position == 1) {
                    pageNum = 2;
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_detail:
                // Opens SettingActivity for a result with request code 0x101, which is 257.
                startActivityForResult(new Intent(this, SettingActivity.class), 0x101);
                break;
            case R.id.right_icon:
                // Because the menu is rebuilt on each tap, getmsgicon re-reads the news table, and
                // the message item's icon follows the current count of status "0" rows.
                mTopRightMenu = new TopRightMenu(this);

                List<MenuItem> menuItems = new ArrayList<>();
                // Item order fixes the click positions: 0 is the coin exchange entry, 1 the
                // personal centre, 2 the message centre.
                menuItems.add(new MenuItem(R.mipmap.jb,"兑换金币"));
                menuItems.add(new MenuItem(R.mipmap.gr,"个人中心"));
                menuItems.add(new MenuItem(getmsgicon(),"消息中心"));


                mTopRightMenu.showIcon(true)     //显示菜单图标
                        .dimBackground(true)           //背景变暗
                        .needAnimationStyle(true)   //显示动画
                        .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                        .addMenuList(menuItems)
                        .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                // Maps the clicked position to a screen: 0 opens PayInfoActivity,
                                // 1 opens SettingActivity, 2 calls SettingActivity.setnewsshowed
                                // and then opens NewsActivity; other positions do nothing.
                                switch (position){
                                    case 0:
                                        startActivity(new Intent(MainTabActivity.this,PayInfoActivity.class));
                                        break;
                                    case 1:
                                        startActivity(new Intent(MainTabActivity.this,SettingActivity.class));
                                        break;
                                    case 2:
                                        SettingActivity.setnewsshowed(mActivity);
                                        startActivity(new Intent(mActivity,NewsActivity.class));
                                        break;
                                }
                            }
                        })
                        .showAsDropDown(right_icon,-35,0);    //带偏移量
                break;
        }
    }
    /**
     * 初始化appbarlayout
     */
    private void initAppBarLayout() {
        // The APPEARING animator moves translationY from 0 to 1, a one-pixel shift, over the
        // transition's default appearing duration; LayoutTransition sets each appearing child as
        // the target in place of the null passed here.
        LayoutTransition mTransition = new LayoutTransition();
        mTransition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", 0, 1).setDuration(mTransition.getDuration(LayoutTransition.APPEARING)));
        // Looks up the same app bar view that initview already assigned.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.homefragment_appbar);
        mAppBarLayout.setLayoutTransition(mTransition);
    }





    /**
     * 拉取网络数据构造列表数据
     */
    private void initTopBarData() {
        // 旧的列表留到新数据到达，与轮播图保持一致
        if (list_topbars == null) {
            list_topbars = new ArrayList<>();
        }
        if (list_topbarPics == null) {
            list_topbarPics = new ArrayList<>();
        }

        // With no network, the request is skipped and the NET_NOT_CONNECTED toast is shown.
        if (UIUtils.isNetworkAvailable(this)) {
            // The HTTP result arrives through the OkHttp callback and is pushed into the emitter;
            // observeOn then delivers it to the observer below on the main thread.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    OkhttpUtil.get("http://api.wawa.example/api/game/doll/home/banner", new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A 2xx reply with a blank body emits nothing, so the observer
                            // receives neither onNext nor onError. A non-2xx reply closes the
                            // response and signals an IOException, which the empty onError below
                            // ignores.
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
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),
                    false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    // Replies whose error field is not 0 are dropped without a message.
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(value);
                            if (jsonObject.getIntValue("error") == 0) {
                                JSONArray jsonArray_ret = jsonObject.getJSONArray("ret");
                                if (jsonArray_ret != null) {
                                    // Both lists are cleared only once a "ret" array is present,
                                    // so a reply without it keeps the previous banner and click
                                    // targets.
                                    list_topbars.clear();
                                    list_topbarPics.clear();
                                    for (int i = 0; i < jsonArray_ret.size(); i++) {
                                        JSONObject jsonObject_item = jsonArray_ret.getJSONObject(i);
                                        TopBarItem topBarItem = new TopBarItem();
                                        topBarItem.setImgUrl(jsonObject_item.getString("imgUrl"));
                                        topBarItem.setData(jsonObject_item.getString("data"));
                                        topBarItem.setTitle(jsonObject_item.getString("title"));
                                        list_topbars.add(topBarItem);
                                        list_topbarPics.add(jsonObject_item.getString("imgUrl"));
                                    }
                                    // On every successful fetch, the image list is replaced and
                                    // the click listener registered again.
                                    fb_banner.setImagesUrl(list_topbarPics);
                                    fb_banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            // Network availability is checked again at tap time,
                                            // not only at fetch time.
                                            if (UIUtils.isNetworkAvailable(MainTabActivity.this)) {
                                                // A data value of "haoping" opens UploadImgActivity.
                                                // Any other value is passed to PlayGameActivity as
                                                // the "url" extra, with type "banner" and the item's
                                                // title.
                                                if(list_topbars.get(position).getData().equals("haoping")){
                                                    Intent intent = new Intent(mActivity, UploadImgActivity.class);
                                                    mActivity.startActivity(intent);
                                                }else {
                                                    Intent intent_virtual = new Intent(MainTabActivity.this, PlayGameActivity.class);
                                                    intent_virtual.putExtra("type","banner");
                                                    intent_virtual.putExtra("title", list_topbars.get(position).getTitle());
                                                    intent_virtual.putExtra("url", list_topbars.get(position).getData());
                                                    startActivity(intent_virtual);
                                                }
                                            }else {
                                                UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, MainTabActivity.this);
                                            }
                                        }
                                    });
                                    // Shows SignDialog the first time a banner reply parses
                                    // successfully and then stores "regulars" under WAWA, so later
                                    // loads skip it. Because it sits inside the success path, a
                                    // failed banner request delays the dialog to the next
                                    // successful load.
                                    if(PreferenceUtils.getPrefString(mActivity,WAWA,"")==null  ||
                                            !PreferenceUtils.getPrefString(mActivity,WAWA,"").equals("regulars")){
                                        new SignDialog(mActivity).show();
                                        PreferenceUtils.setPrefString(mActivity,WAWA,"regulars");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or runtime failure inside onNext, including a non-JSON
                            // body, is printed and swallowed, so the banner stays as it was.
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
        } else {
            UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, this);
        }
    }




    /**
     * Refreshes the equipment data: it triggers a user-data reload, resets the three lists, posts
     * the request and hands the parsed tags and equipment to the H5 fragment. isRefresh tells it
     * whether refreshlayout must be finished. In this class it is called only from the
     * pull-to-refresh listener, with true.
     */
    private void initList(final boolean isRefresh, final RefreshLayout refreshlayout) {
        // Called for its own effect before the list request is sent; nothing from it is used in
        // this method.
        new BaseUserInfoData().getUserData(mActivity);
        // Emptied before the request goes out, so these fields stay empty until a successful
        // response refills them.
        if (gridViewList != null) {
            gridViewList.clear();
        } else {
            gridViewList = new ArrayList<>();
        }
        if (list_equips != null) {
            list_equips.clear();
        } else {
            list_equips = new ArrayList<>();
        }
        if (list_tags != null) {
            list_tags.clear();
        } else {
            list_tags = new ArrayList<>();
        }
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        // Whatever T.commonJson returns is posted as the request parameters. The
                        // surrounding catch only prints, so if setup throws, no event is emitted
                        // and the refresh spinner is not stopped.
                        JSONObject jsonObject_params = T.commonJson(mActivity);

                        OkhttpUtil.post("https://api.wawa.example/api/game/doll/home/wawa/list", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e("okhttp", "okhttp onfailure");
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Same contract as the banner flow: a blank 2xx body emits
                                // nothing, and a non-2xx status reaches onError as an IOException.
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),
                    false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            // finishRefresh runs before parsing, so the spinner stops even when
                            // the body then fails to parse or carries a non-zero error.
                            if (isRefresh) {
                                refreshlayout.finishRefresh();
                            }
                            JSONObject jsonObject = JSON.parseObject(value);
                            if (jsonObject.getIntValue("error") == 0) {
                                JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                if (jsonObject_ret != null) {
                                    // The "cdn" value is saved under "homecdndomain"; when the
                                    // field is absent, the previously saved value is kept.
                                    String cdndomain = jsonObject_ret.getString("cdn");
                                    if (cdndomain != null) {
                                        PreferenceUtils.setPrefString(mActivity, "homecdndomain", cdndomain);
                                    }
                                    JSONArray jsonArray_list = jsonObject_ret.getJSONArray("equips");
                                    JSONArray jsonArray_taglist = jsonObject_ret.getJSONArray("tags");

                                    // fastjson's getString turns numeric values into their text
                                    // form, so every equipment field is stored as a String
                                    // whatever its JSON type.
                                    for (int i = 0; i < jsonArray_list.size(); i++) {
                                        JSONObject jsonObject_machine = jsonArray_list.getJSONObject(i);
                                        HomeH5EquipItem homeH5EquipItem = new HomeH5EquipItem();
                                        homeH5EquipItem.setEid(jsonObject_machine.getString("eid"));
                                        homeH5EquipItem.setName(jsonObject_machine.getString("name"));
                                        homeH5EquipItem.setPic(jsonObject_machine.getString("pic"));
                                        homeH5EquipItem.setTagPrice(jsonObject_machine.getString("tagPrice"));
                                        homeH5EquipItem.setPrice(jsonObject_machine.getString("price"));
                                        homeH5EquipItem.setDollSize(jsonObject_machine.getString("dollSize"));
                                        homeH5EquipItem.setFlag(jsonObject_machine.getString("flag"));
                                        homeH5EquipItem.setFlag2(jsonObject_machine.getString("flag2"));
                                        list_equips.add(homeH5EquipItem);
                                    }

                                    for (int i = 0; i < jsonArray_taglist.size(); i++) {
                                        JSONObject jsonObject_tag = jsonArray_taglist.getJSONObject(i);
                                        HomeH5TagItem homeH5TagItem = new HomeH5TagItem();
                                        homeH5TagItem.setName(jsonObject_tag.getString("name"));
                                        homeH5TagItem.setSortId(jsonObject_tag.getString("sortId"));
                                        JSONArray jsonArray_tagequiplist = jsonObject_tag.getJSONArray("equip_list");
                                        List<String> list_tagequiplist = new ArrayList<>();
                                        // Equipment ids are read with getIntValue and stored as
                                        // decimal strings, so [3, 12] becomes "3" and "12"; a null
                                        // element reads as 0 and becomes "0".
                                        for (int j = 0; j < jsonArray_tagequiplist.size(); j++) {
                                            list_tagequiplist.add("" + jsonArray_tagequiplist.getIntValue(j));
                                        }
                                        homeH5TagItem.setEquip_list(list_tagequiplist);
                                        list_tags.add(homeH5TagItem);
                                    }
                                    // The fragment is given data only when at least one equipment
                                    // item arrived; with an empty equips array, setRefreshData is
                                    // not called.
                                    if (list_equips != null && list_equips.size() > 0) {
                                        ((HomeH5Fragment) fragment_h5).setRefreshData(list_tags, list_equips);
                                    }
                                }
                            }else {
								// Error -1 with either spelling of the not-logged-in message
								// finishes this activity and opens LoginActivity. The toast below
								// still shows the server's msg for every non-zero error, including
								// this one.
								if (jsonObject.getIntValue("error")==-1){
									String msg =jsonObject.getString("msg");
									if(msg!=null&&(msg.equals("未登陆")||msg.equals("未登录"))){
										LogUtil.d("GameRecord","未登录");
										finish();
										startActivity(new Intent(mActivity,LoginActivity.class));
									}
								}
                                UIUtils.showToast(jsonObject.getString("msg"),MainTabActivity.this);
							}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Network failures and non-2xx statuses land here: the spinner is stopped and
                    // the generic no-network toast is shown, whatever the actual cause.
                    if (isRefresh) {
                        refreshlayout.finishRefresh();
                    }
                    UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, MainTabActivity.this);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, this);
        }
    }


    /**
     * Set true by the dialog's confirm button just before the process exits.
     */
    boolean isExit;

    /**
     * Asks for confirmation before quitting. The negative button only dismisses; the positive one
     * sends the user to the home screen and ends the process with System.exit(0).
     */
    private void showDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(this).setMessage("您确定要退出吗?").setNegativeButton("再瞅瞅", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    isExit = true;
                    // The home-category intent brings the launcher forward before System.exit
                    // kills the process.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    System.exit(0);
                }
            }).create();
        }
        mAlertDialog.show();
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown: it opens the exit dialog, or exits directly
        // if isExit is already true, and returns false. Every other key goes to the default
        // handling and its result is returned.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                showDialog();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                System.exit(0);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the customer-service text is refetched each time the screen
        // comes back.
        copyServiceText();
        // onPageStart and onResume here pair with onPageEnd and onPause in onPause under the same
        // page name "MainTabActivity".
        MobclickAgent.onPageStart("MainTabActivity");
        MobclickAgent.onResume(this);
        // Reloads the avatar from the "headimg" preference on each resume, so a value saved while
        // another screen was open shows up here.
        if(PreferenceUtils.getPrefString(mActivity,"headimg","")!=null
                &&PreferenceUtils.getPrefString(mActivity,"headimg","")!=""){
            Glide.with(mActivity).load(PreferenceUtils.getPrefString(mActivity,"headimg",""))
                    .error(R.mipmap.sy_01)
                    .centerCrop()
                    .into(left_detail);
        }
        right_icon.setBackgroundResource(getrighticon());
        try{
            // A new WebInterface is created only to call stopmusic; any exception it throws is
            // printed and ignored, so resume carries on.
            WebInterface webInterface=new WebInterface(this);
            webInterface.stopmusic();
        }catch(Exception  e){

            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainTabActivity");
        MobclickAgent.onPause(this);
    }
    /**
     * Counts news_table rows whose status is "0": one or more gives ic_notice_new, none gives
     * ic_notice_nor, and a database exception also falls back to ic_notice_nor. A new helper and
     * database handle are opened on the caller's thread for each call.
     */
    private int getmsgicon(){
        try {
            NewsDBHelper dbHelper=new NewsDBHelper(this,"news_db",null,1);
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            Cursor cursor=  db.query("news_table", new String[]{"status","id","title","content","type","data","desc","keys"
                            ,"value","ctime","newsid"}, "status=?",
                    new String[]{"0"},
                    null,null,null);
            LogUtil.d("Setting","cursor.getCount()="+cursor.getCount());
            if(cursor.getCount()>0){
                cursor.close();
                db.close();
                return R.mipmap.ic_notice_new;
            }else{
                cursor.close();
                db.close();
                return  R.mipmap.ic_notice_nor;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return R.mipmap.ic_notice_nor;
    }
    /**
     * Runs the same status "0" query as getmsgicon, but every path, including the exception path,
     * returns title_right, so the count only reaches the log.
     */
    private int getrighticon(){
        try {
            NewsDBHelper dbHelper=new NewsDBHelper(this,"news_db",null,1);
            SQLiteDatabase db=dbHelper.getReadableDatabase();
            Cursor cursor=  db.query("news_table", new String[]{"status","id","title","content","type","data","desc","keys"
                            ,"value","ctime","newsid"}, "status=?",
                    new String[]{"0"},
                    null,null,null);
            LogUtil.d("Setting","cursor.getCount()="+cursor.getCount());
            if(cursor.getCount()>0){
                cursor.close();
                db.close();
                return R.mipmap.title_right;
            }else{
                cursor.close();
                db.close();
                return  R.mipmap.title_right;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return R.mipmap.title_right;
    }

    /**
     * Fetches the account, stores it, registers the username as the push alias under type
     * "username" and tags paying users. Without network, nothing is requested and no toast is
     * shown.
     */
    private void initUserData() {
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // The result of T.commonJson for this activity is posted as the request body.
                    JSONObject jsonObject_params = T.commonJson(MainTabActivity.this);

                    OkhttpUtil.post("https://api.wawa.example/api/game/doll/user/account", jsonObject_params, new Callback() {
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
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),
                    false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        LogUtil.d("BaseUserInfoData","value="+value);
                        try {
                            JSONObject jsonObject = JSON.parseObject(value);
                            if (jsonObject.getIntValue("error") == 0) {
                                JSONObject ret = jsonObject.getJSONObject("ret");
                                if (ret != null) {
                                    // The "ret" object is serialised back to a string and mapped
                                    // onto UserInfo by fastjson.
                                    UserInfo userInfo = JSON.parseObject(ret.toJSONString(),UserInfo.class);
                                    new BaseUserInfoData().saveUserData(userInfo);
                                    PushAgent mPushAgent = PushAgent.getInstance(MainTabActivity.this);
                                    // The alias callback is empty, so a failed alias registration
                                    // goes unnoticed.
                                    mPushAgent.setAlias(userInfo.getUsername(),"username",new UTrack.ICallBack(){
                                        @Override
                                        public void onMessage(boolean b, String s) {

                                        }
                                    });
                                    // Passes isPay straight through; only the value 1 adds a tag.
                                    setOrderTag(userInfo.getIsPay());
                                }
                            }else {
								// Unlike initList, no toast follows here: only error -1 with
								// either spelling of the not-logged-in message reacts, by
								// finishing and opening LoginActivity.
								if (jsonObject.getIntValue("error")==-1){
									String msg =jsonObject.getString("msg");
									if(msg!=null&&(msg.equals("未登陆")||msg.equals("未登录"))){
										LogUtil.d("GameRecord","未登录");
										finish();
										startActivity(new Intent(MainTabActivity.this,LoginActivity.class));
									}
								}
							}
                        } catch (Exception e) {
                            // Parsing or mapping failures are printed and swallowed, so no user
                            // data is saved for this reply.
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
        }
        // Runs after the request is scheduled, and also when there is no network.
        Adx_Tool.adIntervalInit(this,null);
    }
    /**
     * Adds the tag 充过值 through the push tag manager only when isPay == 1; other values add nothing
     * and remove nothing. The callback only logs whether the call succeeded, and exceptions are
     * printed.
     */
    private void setOrderTag(int isPay){
        if(isPay==1){
            String payTag="充过值";
            try {
                PushAgent.getInstance(this).getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                        LogUtil.d("aaa","标签设置="+isSuccess);
                    }
                },payTag);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Posts the common parameters to a remote .txt resource and passes any non-blank body to
     * DeviceUtil.addCustomerService with the label "copy". Without network the call is skipped;
     * failures and non-2xx replies end in the empty onError.
     */
    private void copyServiceText() {
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = T.commonJson(MainTabActivity.this);

                    OkhttpUtil.post("https://config.example/mmm.txt", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // A blank body emits nothing, so addCustomerService is called only
                                // with non-empty text.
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
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),
                    false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        LogUtil.d("BaseUserInfoData","value="+value);
                        try {
                            // Exceptions from addCustomerService are printed and ignored, so a bad
                            // body does not disturb onResume.
                            DeviceUtil.addCustomerService("copy",value,MainTabActivity.this);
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
        }
    }
}
