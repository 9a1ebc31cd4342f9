/*
 * Shows a parcel-tracking list and, one second after opening, a dialog asking for a store rating
 * whose text depends on the delivery state; the static helpers open this app's page in a store.
 * The screen acts only when launched with extra "type" equal to "adapter": it parses the "json"
 * extra, builds KuaiDiAdapter rows from its "data" array and reads its "state". Every rating
 * button calls goToMarket(Context), which picks a store from the "UMENG_CHANNEL" value. Each
 * store-specific helper falls back to goToMarket(Context, String), the plain market intent, when
 * its store cannot be launched.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.KuaiDiAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.KuaidiInfo;
import com.ralritec.supers.wawa.utils.DeviceUtil;
import com.ralritec.supers.wawa.utils.LogUtil;

import java.util.List;

public class KuaiDiActivity extends BaseTopActivity {

	Activity mActivity;
	private ListView lv;
	String TAG = "KuaiDiActivity";
	private List<KuaidiInfo> list;
	String kuaidi;
	String kuaidinum;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaidi);
		mActivity = this;
		initTopBar("快递信息");
		lv = (ListView) findViewById(R.id.lv);
		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		// Any other launch, including one with no "type" extra, leaves the list empty and shows no
		// dialog.
		if (type != null) {
			if (type.equals("adapter")) {
				kuaidi = intent.getStringExtra("kuaidi");
				kuaidinum = intent.getStringExtra("kuaidinum");
				String lvjson = intent.getStringExtra("json");
				JSONObject object = JSON.parseObject(lvjson);
				// getIntValue yields 0 when "state" is absent, so a reply without it gets the
				// case-0 message. It is final because the delayed Runnable below captures it.
				final int sta = object.getIntValue("state");
				JSONArray array = object.getJSONArray("data");
				// With no "data" array, or an empty one, no adapter is set, but the dialog below
				// is still scheduled.
				if (array != null) {
					List<KuaidiInfo> infos = JSONArray.parseArray(array.toJSONString(), KuaidiInfo.class);
					if (infos != null && infos.size() > 0) {
						LogUtil.d("KUAIDI", "" + infos.size());
						KuaiDiAdapter adapter_main = new KuaiDiAdapter(mActivity,
								infos);
						lv.setAdapter(adapter_main);
					}
				}
				// The no-argument Handler binds to the looper of the thread running onCreate,
				// which is the main thread, so the dialog is built on the UI thread. Example:
				// state 3 shows the delivered text and 5 the out-for-delivery text; any value
				// other than 0, 3 or 5 shows the shipped text.
				new Handler().postDelayed(new Runnable() {
					// 延迟1秒后根据物流状态弹出好评引导(页面已关闭则不弹)
					public void run() {
						if (isFinishing()) {
							return;
						}
						switch (sta) {
						case 0:
							new AlertDialog.Builder(mActivity).setMessage("快递正在把您的娃娃加急运送中……去给必中娃娃来个好评呗")
									.setPositiveButton("现在就去",
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													goToMarket(mActivity);
												}
											})
									.show();
							break;
						case 3:
							new AlertDialog.Builder(mActivity).setMessage("您的娃娃已安全送达，么么哒……去给个好评呗")
									.setPositiveButton("好评有惊喜",
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													goToMarket(mActivity);
												}
											})
									.show();
							break;
						case 5:
							new AlertDialog.Builder(mActivity).setMessage("您的娃娃正在派件中，么么哒……去给个好评呗")
									.setPositiveButton("好评有惊喜",
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													goToMarket(mActivity);
												}
											})
									.show();
							break;

						default:
							new AlertDialog.Builder(mActivity).setMessage("您的娃娃已发货，么么哒……去给个好评呗")
									.setPositiveButton("好评有惊喜",
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													goToMarket(mActivity);
												}
											})
									.show();
							break;
						}

					}
				}, 1000);
			}
		}

	}

	private void initData() {

	}

	/**
	 * 按渠道打开对应应用市场的详情页
	 */
	public static void goToMarket(Context mActivity) {
		String channel = DeviceUtil.getchannel(
				"UMENG_CHANNEL", mActivity);
		// A null channel becomes an empty string, which matches none of the checks and goes to the
		// plain market.
		if (channel == null) {
			channel = "";
		}
		String packageName = mActivity.getPackageName();
		// contains also covers the equals test, so any channel holding "xiaomi", such as
		// "xiaomi_2", takes this branch. The checks run in this order, so a channel holding both
		// "xiaomi" and "samsung" goes to the first.
		if (channel.equals("xiaomi") || channel.contains("xiaomi")) {
			goToMiMarket(mActivity, packageName);
		}else if (channel.equals("samsung") || channel.contains("samsung") || channel.equals("sanxing") || channel.contains("sanxing")) {
			goToSamsungappsMarket(mActivity, packageName);
		}else if (channel.equals("letv") || channel.contains("letv") || channel.equals("leshi") || channel.contains("leshi")) {
			goToLeTVStoreDetail(mActivity, packageName);
		}else {
			// With a Context first and a String second, this call resolves to the plain-market
			// overload, not back to this method.
			goToMarket(mActivity, packageName);
		}
	}

	/**
	 * This is the same dispatch as goToMarket(Context), but for a package name the caller
	 * supplies. The argument order, String first, is what tells the two overloads apart.
	 */
	public static void goToMarket(String packageName, Context mActivity) {

		String channel = DeviceUtil.getchannel(
				"UMENG_CHANNEL", mActivity);
		if (channel == null) {
			channel = "";
		}
		if (channel.equals("xiaomi") || channel.contains("xiaomi")) {
			goToMiMarket(mActivity, packageName);
		}else if (channel.equals("samsung") || channel.contains("samsung") || channel.equals("sanxing") || channel.contains("sanxing")) {
			goToSamsungappsMarket(mActivity, packageName);
		}else if (channel.equals("letv") || channel.contains("letv") || channel.equals("leshi") || channel.contains("leshi")) {
			goToLeTVStoreDetail(mActivity, packageName);
		}else {
			goToMarket(mActivity, packageName);
		}
	}

	/**
	 * 小米渠道：通过应用宝打开详情页
	 */
	public static void goToMiMarket(Context context, String packageName) {
		// The intent names a fixed store activity by class. If that app is not installed,
		// startActivity throws ActivityNotFoundException and the plain market intent is tried
		// instead.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
			context.startActivity(intent);
		} catch (ActivityNotFoundException anf) {
			anf.printStackTrace();
			goToMarket(context, packageName);
		}
	}

	/**
	 * 三星应用商店
	 */
	public static void goToSamsungappsMarket(Context context, String packageName) {
		try {
			// The store app gets an explicit component plus a details URI keyed by the package
			// name.
			Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
			Intent intent = new Intent();
			intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
			intent.setData(uri);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anf) {
			anf.printStackTrace();
			goToMarket(context, packageName);
		}
	}

	/**
	 * 乐视
	 */
	public static void goToLeTVStoreDetail(Context context, String packageName) {
		try {
			Intent intent = new Intent();
			// This helper catches any Exception, not only ActivityNotFoundException, before it
			// falls back. The package goes in the "packageName" extra rather than in a URI.
			intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
			intent.setAction("com.letv.app.appstore.appdetailactivity");
			intent.putExtra("packageName", packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			goToMarket(context, packageName);
		}
	}

	/**
	 * 系统默认应用市场
	 * 
	 * @param activity
	 * @param packageName
	 */
	public static void goToMarket(Context activity, String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets this start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With no market app on the device, the failure is only logged and the button does
		// nothing.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException anf) {
			anf.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// TAG names the page for analytics. Both onPageStart and onPageEnd use it, so the two
		// calls pair up.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
