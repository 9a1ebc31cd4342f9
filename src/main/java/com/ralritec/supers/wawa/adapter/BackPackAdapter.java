/*
 * Shows the user's stored dolls from a list of BackageDollsInfo in item_doll_save rows and lets
 * each row be exchanged after a confirmation dialog. getView resolves the picture address, loads
 * it with Glide, writes the name and count, and wires the exchange button to an AlertDialog whose
 * positive button calls selldolls. selldolls posts the doll id and count on an RxJava io thread
 * and reads the JSON reply on the main thread. Error 0 shows a toast; error -1 either calls
 * cleanUserData and opens LoginActivity, or shows the server message. A sale does not change the
 * adapter's list or trigger a redraw.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.activity.LoginActivity;
import com.ralritec.supers.wawa.base.BaseUserInfoData;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class BackPackAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list by reference. getCount
     * treats null as zero rows, but getItem and getView index the list directly.
     */
    private List<BackageDollsInfo> backageDollsInfos = new ArrayList<>();
    private Context context;
    private int allcount=0;
    public BackPackAdapter(Context context, List<BackageDollsInfo> backageDollsInfos) {
        this.context = context;
        this.backageDollsInfos = backageDollsInfos;
    }

    @Override
    public int getCount() {
        return backageDollsInfos != null ? backageDollsInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return backageDollsInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it is not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BackPackAdapter.ViewHolder viewHolder;

        // A fresh row is inflated and its children cached in a ViewHolder tag. A recycled row
        // reuses the holder, and every view is rebound below.
        if (convertView == null) {
            viewHolder = new BackPackAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_doll_save, null);
            viewHolder.ivDollPhoto = (ImageView) convertView.findViewById(R.id.ivDollPhoto);
            viewHolder.tvDollName = (TextView)convertView.findViewById(R.id.tvDollName);
            viewHolder.tvDollCount = (TextView)convertView.findViewById(R.id.tvDollCount);
            viewHolder.btnExchange = (Button)convertView.findViewById(R.id.btnExchange);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BackPackAdapter.ViewHolder) convertView.getTag();
        }
        // Captured by the exchange listener, so each click sells the item bound at this time.
        BackageDollsInfo backageDollsInfo = backageDollsInfos.get(position);
        //设置网络图片
        String picuri = "";
        // A relative picture path is prefixed with the stored "homecdndomain" preference; e.g.
        // path "d/1.png" with stored domain D loads D + "d/1.png". A path starting with "http"
        // (which includes "https") is used as is. With no stored domain, picuri stays empty.
        if (!backageDollsInfo.getWawa_pic().startsWith("http")) {
            String cdn = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            if (cdn != null && !cdn.isEmpty()) {
                picuri = cdn + backageDollsInfo.getWawa_pic();
            }
        } else {
            picuri = backageDollsInfo.getWawa_pic();
        }
        // Glide's into replaces any earlier request on this recycled ImageView, so a scrolled row
        // does not show a late image from its previous item. default_img is shown when the load
        // fails.
        Glide.with(context)
                .load(picuri)
                .error(R.drawable.default_img)
                .fitCenter()
                .into(viewHolder.ivDollPhoto);
        viewHolder.tvDollName.setText(backageDollsInfo.getContent());
        // The count is shown with an X prefix; num 3 gives "X3".
        viewHolder.tvDollCount.setText("X"+backageDollsInfo.getNum());
        // The listener is replaced on every bind, so a recycled button always targets the current
        // row's item.
        viewHolder.btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button has no listener and only dismisses the dialog; only the
                // positive button calls selldolls.
                new AlertDialog.Builder(context)
                        .setMessage("兑换成充值币？")//提示消息
               .setNegativeButton("考虑考虑", null)
                                .setPositiveButton("立刻兑换", new DialogInterface.OnClickListener() {
                                    //添加确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {//确定按钮的响应事件
                                        selldolls(backageDollsInfo);
                                    }
                        }).show();//在按键响应事件中显示此对话框
            }
        });
        return convertView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // An empty array means no autofill options are offered.
        return new CharSequence[0];
    }

    /**
     * Holds a row's child views, kept as the row's tag so lookups happen once per inflated row.
     */
    class ViewHolder
    {
        public ImageView ivDollPhoto;
        public TextView tvDollName;
        public TextView tvDollCount;
        public Button btnExchange;
    }
    /**
     * Sends a sell request for the doll's whole count and reports the result. The request runs on
     * an io thread, and the reply is handled on the main thread so that Toast and startActivity
     * run there.
     */
    private void selldolls(final BackageDollsInfo dollInfo){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(context);
                // The doll id, as a string, is the key and its count is the value; e.g. id 12 with
                // num 3 adds "12":3 next to the common fields from T.commonJson.
                jsonObject_params.put(dollInfo.getWawa_id()+"", dollInfo.getNum());
                OkhttpUtil.post("https://api.example/api/game/doll/wawa/sell", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        // Network failures reach onError, which shows the not-connected message.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A success with a non-blank body emits it and completes. A blank body
                        // emits nothing. A non-success status closes the response and raises an
                        // IOException.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            if (StringUtils.isNotBlank(result)) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else {
                            LogUtil.e("okhttp","请求失败");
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
                            LogUtil.d("GameRecord","value="+value);
                            // 更新界面
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                // Error 0 only shows a toast; the row keeps its count until the
                                // caller reloads the list.
                                if(jsonObject.getIntValue("error")==0){
                                    Toast.makeText(context, "兑换金币成功", Toast.LENGTH_SHORT).show();
                                }
                                else if(jsonObject.getIntValue("error")==-1) {
                                    String msg = jsonObject.getString("msg");
                                    if (msg != null&&(msg.equals("未登陆")||msg.equals("未登录"))) {
                                        LogUtil.d("GameRecord", "未登录");
                                        BaseUserInfoData baseUserInfoData = new BaseUserInfoData();
                                        baseUserInfoData.cleanUserData();
                                        Intent intent = new Intent();
                                        intent.setClass(context, LoginActivity.class);
                                        // CLEAR_TOP finishes the activities above an existing
                                        // LoginActivity in the task instead of stacking a new copy
                                        // on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    } else {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Invalid JSON is printed and otherwise ignored. Error codes other
                                // than 0 and -1 show nothing.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, including a non-success HTTP status, shows the same
                        // not-connected message.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
