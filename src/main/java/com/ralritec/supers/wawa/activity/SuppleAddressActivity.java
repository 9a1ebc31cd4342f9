/*
 * Collects a shipping address for the dolls passed in as a JSON array and submits the pick-up
 * request. onCreate lists each doll with its count. initView wires every input to onClick and
 * prefills fields from the last successful submission. The city row opens a three-level picker
 * whose choice is kept both as display text and as separate province, city and area names.
 * Submitting validates the inputs in order and posts the doll counts and address; on success it
 * saves the entries for next time and moves to PickUpActivity, while not-logged-in and
 * insufficient-funds replies lead to login or to recharge and main-screen choices.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.city.ScrollerNumberPicker;
import com.ralritec.supers.wawa.infos.AddressInfo;
import com.ralritec.supers.wawa.infos.BackageDollsInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnClickListener so one switch handles every wired view. Only citypickerd and order
 * have cases; the other views fall to default and do nothing.
 */
public class SuppleAddressActivity extends BaseTopActivity implements View.OnClickListener {
    TextView citypickerd, detail;
    EditText et_name_setSite, et_phone, et_dt_addr;
    Button order;

    Activity mActivity;
    /**
     * Display text built in onCreate, one line per doll.
     */
    String dollsText;
    /**
     * Parsed once from the intent extra and reused at submit time to build the dolls map.
     */
    List<BackageDollsInfo> backageDollsInfos;
    /**
     * Filled either by the picker dialog or by showTheLastInfo. They start empty, so a submit with
     * only display text and no names would send empty strings.
     */
    String provinceName = "", cityName = "", areaName = "";
    /**
     * Also used as the analytics page name in onResume and onPause.
     */
    String TAG = "SuppleAddressActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initTopBar("补充地址");
        // Must be assigned before initView, because showTheLastInfo reads preferences through
        // mActivity.
        mActivity = this;
        initView();
        // The "dolls" extra is a JSON array of BackageDollsInfo objects.
        String json = getIntent().getStringExtra("dolls");
        dollsText = "";
        backageDollsInfos = JSONArray.parseArray(json, BackageDollsInfo.class);
        for (int i = 0; i < backageDollsInfos.size(); i++) {
            // Each doll adds "content     Xnum" plus a newline. For example, dolls A×1 and B×2
            // give "A     X1\nB     X2\n".
            dollsText = dollsText + backageDollsInfos.get(i).getContent() + "     X" + backageDollsInfos.get(i).getNum() + "\n";
        }
        detail.setText(dollsText);
    }

    private void initView() {
        citypickerd = (TextView) findViewById(R.id.citypickerd);
        detail = (TextView) findViewById(R.id.detail);
        et_name_setSite = (EditText) findViewById(R.id.et_name_setSite);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_dt_addr = (EditText) findViewById(R.id.et_dt_addr);
        order = (Button) findViewById(R.id.order);
        citypickerd.setOnClickListener(this);
        detail.setOnClickListener(this);
        // The EditTexts get the shared listener, but their ids have no case in onClick, so taps on
        // them do nothing extra.
        et_name_setSite.setOnClickListener(this);
        et_phone.setOnClickListener(this);
        et_dt_addr.setOnClickListener(this);
        order.setOnClickListener(this);
        // Runs last so that every field has been looked up before the saved values are written
        // into it.
        showTheLastInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.citypickerd://选择城市
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.addressdialog, null);
                builder.setView(view);
                LinearLayout addressdialog_linearlayout = (LinearLayout) view.findViewById(R.id.addressdialog_linearlayout);

                final ScrollerNumberPicker provincePicker = (ScrollerNumberPicker) view.findViewById(R.id.province);
                final ScrollerNumberPicker cityPicker = (ScrollerNumberPicker) view.findViewById(R.id.city);
                final ScrollerNumberPicker countyPicker = (ScrollerNumberPicker) view.findViewById(R.id.couny);

                // show() returns the dialog, which is captured so the container's click handler
                // can dismiss it.
                final AlertDialog dialog = builder.show();
                // Tapping the dialog's container commits the current selection of all three
                // pickers at once.
                addressdialog_linearlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Concatenates the three selections without separators. For example, "A" +
                        // "B" + "C" displays "ABC".
                        citypickerd.setText(provincePicker.getSelectedText() + cityPicker.getSelectedText() + countyPicker.getSelectedText());
                        Log.i("kkkk", provincePicker.getSelectedText() + cityPicker.getSelectedText() + countyPicker.getSelectedText());

                        // The names are kept separately because the request sends province, city
                        // and area as distinct fields, while citypickerd only holds the joined
                        // text.
                        provinceName = provincePicker.getSelectedText();
                        cityName = cityPicker.getSelectedText();
                        areaName = countyPicker.getSelectedText();

                        dialog.dismiss();
                    }
                });
                break;

            case R.id.order:
                // Checks run in order: the name needs at least 2 characters, the phone at least 6,
                // the city text must be non-empty, and the address needs at least 3. The first
                // failing check shows its toast and no request is sent.
                if (et_name_setSite.getText() == null || et_name_setSite.getText().toString() == "" || et_name_setSite.getText().length() < 2) {
                    Toast.makeText(mActivity, "请准确填写收件人信息", Toast.LENGTH_SHORT).show();

                } else if (et_phone.getText() == null || et_phone.getText().toString() == "" || et_phone.getText().length() < 6) {
                    Toast.makeText(mActivity, "请准确填写联系号码", Toast.LENGTH_SHORT).show();

                } else if (citypickerd.getText() == null || citypickerd.getText().toString().isEmpty()) {
                    Toast.makeText(mActivity, "请准确选择城市信息", Toast.LENGTH_SHORT).show();

                } else if (et_dt_addr.getText() == null || et_dt_addr.getText().toString() == "" || et_dt_addr.getText().toString().length() < 3) {
                    Toast.makeText(mActivity, "请填写详细地址", Toast.LENGTH_SHORT).show();

                } else {
                    // The payload is built inside subscribe, so it runs on the io scheduler when
                    // the Observable is subscribed.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            //构建发送json
                            JSONObject wawa = new JSONObject();
                            for (int i = 0; i < backageDollsInfos.size(); i++) {
                                // Keys are wawa_id as a string and values are counts. For example,
                                // id 12 with num 2 gives {"12":2}. A repeated id overwrites the
                                // earlier entry.
                                wawa.put("" + backageDollsInfos.get(i).getWawa_id(), backageDollsInfos.get(i).getNum());
                            }
                            AddressInfo addressInfo = new AddressInfo();
                            addressInfo.setName(et_name_setSite.getText().toString());
                            addressInfo.setMobile(et_phone.getText().toString());
                            addressInfo.setProvince(provinceName);
                            addressInfo.setCity(cityName);
                            addressInfo.setArea(areaName);
                            addressInfo.setAddress(et_dt_addr.getText().toString());


                            // The dolls map and the AddressInfo object are added to the base
                            // parameters; fastjson serializes AddressInfo when the body is
                            // written.
                            JSONObject jsonObject_params = T.commonJson(mActivity);
                            jsonObject_params.put("dolls", wawa);
                            jsonObject_params.put("address", addressInfo);
                            OkhttpUtil.post("https://api.wawa.example/api/game/doll/wawa/post/app", jsonObject_params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.e("okhttp", "onfailure");
                                    emitter.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // A non-2xx status closes the response and errors out. A blank
                                    // successful body emits nothing, which leaves the screen as it
                                    // was.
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
                                        LogUtil.d("GameRecord", "value=" + value);
                                        try {
                                            JSONObject jsonObject = JSON.parseObject(value);
                                            // On success the entries are saved before finish, so
                                            // the next visit to this screen is prefilled with
                                            // them.
                                            if (jsonObject.getIntValue("error") == 0) {
                                                Toast.makeText(mActivity, "提取成功", Toast.LENGTH_SHORT).show();
                                                saveTheLastInfo();//保存本次收货信息，下次直接填充
                                                finish();
                                                startActivity(new Intent(mActivity, PickUpActivity.class));
                                            } else if (jsonObject.getIntValue("error") == -1) {
                                                String msg = jsonObject.getString("msg");
                                                if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                                    LogUtil.d("GameRecord", "未登录");
                                                    //跳转到登陆页
                                                    finish();
                                                    startActivity(new Intent(mActivity, LoginActivity.class));

                                                } else if (msg != null && msg.equals("现金不足扣除邮费，请先充值")) {
                                                    new android.app.AlertDialog.Builder(mActivity).setMessage("充值币不足抵扣邮费,提取两个及以上包邮,您可选择直接充值邮费或继续抓取娃娃")
                                                            .setNegativeButton("直接充值", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    // PayInfoActivity opens on top, and this screen
                                                                    // stays open behind it.
                                                                    startActivity(new Intent(mActivity, PayInfoActivity.class));
                                                                }
                                                            }).setPositiveButton("继续去抓", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(mActivity, MainTabActivity.class);
                                                            // FLAG_ACTIVITY_CLEAR_TOP removes the activities
                                                            // above an existing MainTabActivity in the task,
                                                            // including this screen, rather than stacking a new
                                                            // copy on top.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            mActivity.startActivity(intent);
                                                        }
                                                    }).show();
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Parse failures are printed and swallowed, leaving
                                            // the form as it was so the user can retry.
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Reports the not-connected message for transport failures and
                                    // non-success statuses.
                                    T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });


                }
                break;
            default:
                break;
        }
    }

    /**
     * Despite their key names, pick_proviceId, pick_cityId and pick_areaId store the selected
     * names rather than ids. pick_quyu stores the joined text shown in citypickerd.
     */
    private void saveTheLastInfo() {//保存本次收货信息，下次直接填充
        PreferenceUtils.setPrefString(mActivity, "pick_name", et_name_setSite.getText().toString());
        PreferenceUtils.setPrefString(mActivity, "pick_phonenum", et_phone.getText().toString());
        PreferenceUtils.setPrefString(mActivity, "pick_proviceId", provinceName);
        PreferenceUtils.setPrefString(mActivity, "pick_cityId", cityName);
        PreferenceUtils.setPrefString(mActivity, "pick_areaId", areaName);
        PreferenceUtils.setPrefString(mActivity, "pick_quyu", citypickerd.getText().toString());
        PreferenceUtils.setPrefString(mActivity, "pick_address", et_dt_addr.getText().toString());
    }

    /**
     * Each field is restored only when its saved value is non-null and non-empty. The three region
     * names are restored only together with pick_quyu, so the displayed region and the submitted
     * names stay in step.
     */
    private void showTheLastInfo() {

        if (PreferenceUtils.getPrefString(mActivity, "pick_name", "") != null && PreferenceUtils.getPrefString(mActivity, "pick_name", "") != "") {
            et_name_setSite.setText(PreferenceUtils.getPrefString(mActivity, "pick_name", ""));
        }
        if (PreferenceUtils.getPrefString(mActivity, "pick_phonenum", "") != null && PreferenceUtils.getPrefString(mActivity, "pick_phonenum", "") != "") {
            et_phone.setText(PreferenceUtils.getPrefString(mActivity, "pick_phonenum", ""));
        }
        if (PreferenceUtils.getPrefString(mActivity, "pick_quyu", "") != null && PreferenceUtils.getPrefString(mActivity, "pick_quyu", "") != "") {
            citypickerd.setText(PreferenceUtils.getPrefString(mActivity, "pick_quyu", ""));
            provinceName = PreferenceUtils.getPrefString(mActivity, "pick_proviceId", "");
            cityName = PreferenceUtils.getPrefString(mActivity, "pick_cityId", "");
            areaName = PreferenceUtils.getPrefString(mActivity, "pick_areaId", "");
        }
        if (PreferenceUtils.getPrefString(mActivity, "pick_address", "") != null && PreferenceUtils.getPrefString(mActivity, "pick_address", "") != "") {
            et_dt_addr.setText(PreferenceUtils.getPrefString(mActivity, "pick_address", ""));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts under TAG here and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);//统计onResume
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
