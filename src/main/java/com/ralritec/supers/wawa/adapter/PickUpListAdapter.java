/*
 * Binds a list of pickup records into rows that show each record's name, a status label and a
 * time, and wires a tap handler onto each row. A tap depends on the record's status code: 10 and
 * 20 only show a toast, and 30 calls checkexpress with the carrier name and tracking number.
 * checkexpress maps the carrier name to a query code and wraps an OkHttp callback in an RxJava
 * Observable subscribed on the IO scheduler. The JSON reply is handled on the main thread. It
 * either opens KuaiDiActivity with the reply or shows a dialog with the carrier code and number.
 */
package com.ralritec.supers.wawa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.activity.KuaiDiActivity;
import com.ralritec.supers.wawa.base.Config;
import com.ralritec.supers.wawa.infos.PickUpListInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.DeviceUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.Okhttp2Util;
import com.ralritec.supers.wawa.utils.T;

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
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class PickUpListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's argument, and the reference is kept as given, so edits to that
     * list appear after notifyDataSetChanged; a null argument is tolerated by getCount.
     */
    private List<PickUpListInfo> pickUpListInfos = new ArrayList<>();
    private Context context;

    public PickUpListAdapter(Context context, List<PickUpListInfo> pickUpListInfos) {
        this.context = context;
        this.pickUpListInfos = pickUpListInfos;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than a crash.
        return pickUpListInfos != null ? pickUpListInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Callers must pass a position below getCount, since the index goes straight to the list.
        return pickUpListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list is reordered or changed.
        return position;
    }
    LinearLayout msg_l;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when no recycled view is offered; the holder is stored as the
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pickupinfo2, null);
            viewHolder.pickup_title = (TextView) convertView.findViewById(R.id.pickup_title);//标题
            viewHolder.pickup_statu = (TextView) convertView.findViewById(R.id.pickup_statu);//发货状态
            viewHolder.pickup_time = (TextView) convertView.findViewById(R.id.pickup_time);//发货时间
            viewHolder.msg_l = (LinearLayout) convertView.findViewById(R.id.msg_l);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PickUpListInfo pickUpListInfo = pickUpListInfos.get(position);
        viewHolder.pickup_title.setText(pickUpListInfo.getName());
        // Captured as final so the click listener below sees the status of this row's record, not
        // a later one.
        final int status = pickUpListInfo.getStatus();
        // Only codes 10, 20 and 30 are given a label; other codes leave it blank.
        if (status == 10){
            viewHolder.pickup_statu.setText("发货审核中……");
        }else if(status == 20){
            viewHolder.pickup_statu.setText("配货中，等待快递上门……");
        }else if(status == 30){
            viewHolder.pickup_statu.setText("已发货   "+pickUpListInfo.getExpress()+"："+pickUpListInfo.getExpress_no());
        }else{
            // The blank label is needed because a recycled row would otherwise keep the previous
            // record's text.
            viewHolder.pickup_statu.setText("");
        }
        viewHolder.pickup_time.setText(pickUpListInfo.getPtime());
        // A fresh listener is set on every bind, replacing the one a recycled row carried, so taps
        // always act on the record now shown at this position.
        viewHolder.msg_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status codes other than 10, 20 and 30 do nothing on tap.
                if(status == 10){
                    T.showShort("发货订单正在系统审核中，48小时内进行配货，请耐心等候");
                }else if(status == 20){
                    T.showShort("已配货，等待快递上门……");
                }else if(status == 30) {
                    checkexpress(pickUpListInfo.getExpress(), pickUpListInfo.getExpress_no());
                }
            }
        });
        return convertView;
    }


    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // An empty array means no autofill options are offered for this adapter.
        return new CharSequence[0];
    }


    /**
     * Four known carrier names get a query code. Any other name leaves the code empty, and the
     * request is still sent with that empty code.
     */
    private void checkexpress(String kuaidi, String num) {
        final String kdname;
        String kd = "";
        if (kuaidi.equals("申通")) {
            kd = "shentong";
        } else if (kuaidi.equals("韵达")) {
            kd = "yunda";
        } else if (kuaidi.equals("顺丰")) {
            kd = "shunfeng";
        } else if (kuaidi.equals("圆通")) {
            kd = "yuantong";
        }
        // Copied into a final local so the anonymous callbacks below can capture it.
        kdname = kd;
        // The request runs on the IO scheduler and results are observed on the main thread, so the
        // dialog and startActivity calls in onNext run on the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The tracking number is appended to the query unencoded. A network failure or
                // non-2xx reply ends in onError, which tells the user to check the network.
                Okhttp2Util.get(Config.EXPRESS_NAME + kdname + "&postid=" + num + "&id=4001", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            // A blank body emits neither a value nor completion, so no observer
                            // callback follows.
                            if (StringUtils.isNotBlank(result)) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            // The unsuccessful response is closed here because its body is never
                            // read.
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            LogUtil.d("PickUpListAdapter", "value=" + value);
                            try {
                                // A reply that is not a JSON object makes parsing throw, which
                                // leads to the fallback dialog in the catch block.
                                JSONObject jsonObject = JSON.parseObject(value);
                                // For status 201 the activity is opened with the reply itself: no
                                // steps yet, and the in-transit prompt.
                                if (jsonObject.getIntValue("status") == 201) {//单号错误
                                    Intent intent = new Intent(context, KuaiDiActivity.class);
                                    intent.putExtra("type", "adapter");
                                    intent.putExtra("json", jsonObject.toJSONString());
                                    intent.putExtra("kuaidi", kdname);
                                    intent.putExtra("kuaidinum", num);
                                    context.startActivity(intent);
                                } else if (jsonObject.getIntValue("status") == 200) {//请求成功
                                    int state = jsonObject.getIntValue("state");
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    if (data != null) {
                                        Intent intent = new Intent(context, KuaiDiActivity.class);
                                        intent.putExtra("type", "adapter");
                                        intent.putExtra("json", jsonObject.toJSONString());
                                        intent.putExtra("kuaidi", kdname);
                                        intent.putExtra("kuaidinum", num);
                                        context.startActivity(intent);
                                    }
                                    switch (state) {
                                        case 0://在途，即货物处于运输过程中；
                                            break;
                                        case 1://揽件，货物已由快递公司揽件；
                                            break;
                                        case 2://疑难，货物寄送过程出了问题；
                                            break;
                                        case 3://签收，收件人已签收；
                                            break;
                                        case 4://退签，即货物由于用户拒签、超区等原因退回，而且发件人已经签收；
                                            break;
                                        case 5://派件，即快递正在进行同城派件；
                                            break;
                                        case 6://退回，货物正处于退回发件人的途中；
                                            break;
                                    }
                                } else {
                                    // For any status other than 200 or 201, the dialog shows the
                                    // carrier code and number. Its button passes the number to
                                    // DeviceUtil.addCustomerService in "copy" mode.
                                    new android.app.AlertDialog.Builder(context).setMessage("由" + kdname + "快递呈送，单号：" + num).setPositiveButton("明白了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            DeviceUtil.addCustomerService("copy", num, context);
                                        }
                                    }).show();
                                }
                            } catch (Exception e) {
                                // Any exception thrown while parsing the reply or starting the
                                // activity lands here and shows the same dialog as an unknown
                                // status.
                                new android.app.AlertDialog.Builder(context).setMessage("由" + kdname + "快递呈送，单号：" + num).setPositiveButton("明白了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        DeviceUtil.addCustomerService("copy", num, context);
                                    }
                                }).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, whether a transport failure or a non-2xx reply, shows the
                        // same no-network toast.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Caches a row's child views so a recycled row can be rebound without searching its view tree
     * again.
     */
    class ViewHolder {
        public TextView pickup_statu, pickup_time;
        public TextView pickup_title;
        public LinearLayout msg_l;
    }
}
