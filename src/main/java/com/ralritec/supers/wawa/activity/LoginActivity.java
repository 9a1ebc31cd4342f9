/*
 * Signs the user in through WeChat authorization and then with the app's own server, storing the
 * returned user token before opening the main tab screen. A tap on the WeChat row runs authWechat
 * and auth, which clear any saved authorization and ask the ShareSDK platform for the user's
 * profile. The SDK reports back through onComplete, onError or onCancel on this activity.
 * onComplete turns the profile map into a WXUserInfo and passes it, with the access token, to
 * appLogin. appLogin posts them over OkHttp inside an RxJava Observable and handles the reply on
 * the main thread.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.WXUserInfo;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.ProgressDialogUtil;
import com.ralritec.supers.wawa.utils.T;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener,
		PlatformActionListener {

	LinearLayout llWXLogin;

	CheckBox cbRegisterProtocol;
	TextView tvRegisterProtocol;
	private int loginType;
	Activity mActivity;
	String TAG = "LoginActivity";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mActivity = this;
		llWXLogin = (LinearLayout) findViewById(R.id.llWXLogin);
		cbRegisterProtocol = (CheckBox) findViewById(R.id.cbRegisterProtocol);
		tvRegisterProtocol = (TextView) findViewById(R.id.tvRegisterProtocol);

		llWXLogin.setOnClickListener(this);
		cbRegisterProtocol.setOnClickListener(this);
		tvRegisterProtocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the protocol check box also reach this method, but they match no case and fall
		// to default.
		switch (v.getId()) {

		case R.id.llWXLogin:
			authWechat();

			break;
		case R.id.tvRegisterProtocol:
			Intent intent_virtual = new Intent(this, PlayGameActivity.class);
			intent_virtual.putExtra("type", "banner");
			intent_virtual.putExtra("title", "协议详情");
			intent_virtual.putExtra("url", "http://cdn.doll-agreement.example/doll/super/super.html");
			startActivity(intent_virtual);
			break;
		default:
			break;
		}
	}

	/**
	 * 进度条，第三方登陆接口
	 * 
	 * @param plat
	 * @param name
	 */
	public void auth(Platform plat,String name) {
		// The progress dialog opened here is closed by whichever of onComplete, onError or
		// onCancel the platform calls.
		ProgressDialogUtil.showProgressDlg(mActivity, name);
		Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);

		// 设置监听器
		weixinfd.setPlatformActionListener(this);
		// Dropping a still-valid authorization forces a fresh grant each time, so the token read
		// in onComplete comes from this login.
		if (weixinfd.isAuthValid()) {
			weixinfd.removeAccount(true);
		}
		LogUtil.d("LOGIN", "weixinfd.showUser");
		// 授权并获取用户资料
		weixinfd.showUser(null);
	}

	public void authWechat() {
		// 授权到微信
		loginType = 3;
		Platform plat =ShareSDK.getPlatform(Wechat.NAME);
		auth(plat,"微信登录");
	}

	@Override
	public void onComplete(Platform platform, int i,
						   HashMap<String, Object> hashMap) {
		ProgressDialogUtil.dismissProgressDlg();
		T.showShort("授权成功");
		ProgressDialogUtil.dismissProgressDlg();
		LogUtil.d("LoginActivity", "---onComplete");
		// The token comes from the platform's stored record after authorization, while the profile
		// fields come from hashMap.
		String access_token = platform.getDb().getToken();
		platform.getDb().get("refresh_token");
		LogUtil.d("arg2", "country=" + hashMap.get("country").toString());
		//1.获取用户资料
		final WXUserInfo wxUserInfo = getWXuser(hashMap);
		//2.登录至app服务器
		appLogin(wxUserInfo,access_token);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		ProgressDialogUtil.dismissProgressDlg();
		T.showShort("授权失败");
		// Removing the account leaves no half-finished authorization for the next attempt.
		platform.removeAccount(true);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		ProgressDialogUtil.dismissProgressDlg();
		T.showShort("授权失败");
		platform.removeAccount(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back never returns to an earlier screen: it launches the home screen and calls
		// System.exit(0), which ends the process, so the return after it is not reached. Other
		// keys get the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				System.exit(0);
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;


		}
		return result;
	}
	private void appLogin(final WXUserInfo wxUserInfo,final String access_token){
		LogUtil.d("lOGIN","---appLogin---");
		// The subscribe body runs on an io thread, and emitter calls come from the OkHttp
		// callback. observeOn moves onNext and onError to the main thread, so finish,
		// startActivity and toasts run there. Its arguments set delayError to false, so an error
		// can be delivered ahead of queued values, and set a buffer of 100.
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
				// T.commonJson supplies the base parameters and the WeChat fields are added on
				// top; sex is sent as the int parsed in getWXuser.
				JSONObject jsonObject_params = T.commonJson(mActivity);
				jsonObject_params.put("openid", wxUserInfo.getOpenid());
				jsonObject_params.put("accessToken", access_token);
				jsonObject_params.put("unionId", wxUserInfo.getUnionid());
				jsonObject_params.put("nickname", wxUserInfo.getNickname());
				jsonObject_params.put("sex", wxUserInfo.getSex());
				jsonObject_params.put("headimgurl", wxUserInfo.getHeadimgurl());
				OkhttpUtil.post("https://api.doll-login.example/api/game/doll/AppLogin", jsonObject_params, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						LogUtil.e(TAG,"onfailure"+e);
						emitter.onError(e);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// Only a successful response with a non-blank body reaches onNext. An HTTP
						// error or a blank body is an error, and the user stays on this screen.
						if (response.isSuccessful()) {
							String result = response.body().string();
							if (StringUtils.isNotBlank(result)) {
								emitter.onNext(result);
								emitter.onComplete();
							} else {
								emitter.onError(new IOException("empty reply"));
							}
						} else {
							LogUtil.e("okhttp", "请求失败");
							// This path closes the body explicitly because string() is not called
							// on it.
							response.close();
							emitter.onError(new IOException("请求失败"));
						}
					}
				});
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(String value) {
				if(StringUtils.isNotBlank(value)){
					LogUtil.d("wx", "value length="+value.length());
					try{
						JSONObject jsonObject = JSON.parseObject(value);
						// getIntValue returns 0 for a missing "error", so a reply without it
						// counts as success. Example: {"error":0,"ret":{"userToken":"t1"}} stores
						// "t1", tags the user's sex and opens MainTabActivity, while {"error":1}
						// only shows the failure toast.
						if(jsonObject.getIntValue("error")==0){
							JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
							if (jsonObject_ret!=null){
								String usertoken = jsonObject_ret.getString("userToken");
								// A missing "ret" or an empty token skips storage and tagging, yet
								// the code below still finishes and opens the main tabs.
								if (usertoken!=null&&!usertoken.isEmpty()) {
									PreferenceUtils.setPrefString(mActivity, "userToken", usertoken);
									// A tagging failure is caught here so it cannot stop the
									// navigation below.
									try{
										setSexTag(wxUserInfo.getSex());
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							}
							// finish closes this screen. CLEAR_TOP brings an existing
							// MainTabActivity in the task forward and clears the activities above
							// it, rather than stacking another copy.
							finish();
							Intent intent = new Intent();
							intent.setClass(mActivity, MainTabActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else {
							T.showShort("登录失败");
						}
					}catch (Exception e){
						e.printStackTrace();
						T.showShort("登录失败");
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				// A network failure, an HTTP error status or an empty body passed on by the
				// emitter ends here.
				T.showShort("登录失败");
			}

			@Override
			public void onComplete() {

			}
		});
	}
	private void setSexTag(int sex){
		String sexinfo = "";
		// Only 1 maps to the male tag; 0, 2 or any other value gets the female tag.
		if(sex==1){
			sexinfo = "男";
		}else{
			sexinfo = "女";
		}
		try{
			// The callback only logs whether the push service accepted the tag.
			PushAgent.getInstance(mActivity).getTagManager().addTags(new TagManager.TCallBack() {
				@Override
				public void onMessage(boolean b, ITagManager.Result result) {
					LogUtil.d("aaa", "标签设置="+b);
				}
			}, sexinfo);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void starttowx() {

	}

	private WXUserInfo getWXuser(HashMap<String, Object> hashMap) {
		LogUtil.d("Login","---getWXuser");
		WXUserInfo wxUserInfo = new WXUserInfo();
		// Each of these eight keys must map to a non-null value, since toString is called on it,
		// and "sex" must parse as an int, such as "1". Otherwise the exception propagates out of
		// onComplete.
		wxUserInfo.setCity(hashMap.get("city").toString());
		wxUserInfo.setCountry(hashMap.get("country").toString());
		wxUserInfo.setHeadimgurl(hashMap.get("headimgurl").toString());
		wxUserInfo.setNickname(hashMap.get("nickname").toString());
		wxUserInfo.setOpenid(hashMap.get("openid").toString());
		wxUserInfo.setProvince(hashMap.get("province").toString());
		wxUserInfo.setUnionid(hashMap.get("unionid").toString());
		wxUserInfo.setSex(Integer.parseInt(hashMap.get("sex").toString()));

		// The avatar URL is saved under "headimg" as soon as the profile is read, before the
		// server login has succeeded.
		PreferenceUtils.setPrefString(mActivity, "headimg", hashMap.get("headimgurl").toString());

		return wxUserInfo;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same TAG is used in onPause, so the analytics page start and end pair up.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
