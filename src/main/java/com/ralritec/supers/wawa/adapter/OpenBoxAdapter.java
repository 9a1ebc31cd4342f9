/*
 * Shows boxes from OpenBoxInfo in item_box rows, each with an icon loaded by Glide, a name, a
 * remaining daily count and a coin price. A box whose day count is 0 or whose status is -1 is
 * covered by a mask and ignores taps; any other box calls getReward on tap. getReward posts the
 * box id with the common request fields through OkhttpUtil inside an RxJava Observable and handles
 * the response on the main thread. There, a success shows BoxResultDialog with the returned fee
 * and re-binds the list, while any error shows the not-connected toast.
 */
package com.ralritec.supers.wawa.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.OpenBoxInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.view.BoxResultDialog;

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

public class OpenBoxAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the caller's list in the constructor; getCount treats a null list as empty.
     */
    private List<OpenBoxInfo> openBoxInfos = new ArrayList<OpenBoxInfo>();

    public OpenBoxAdapter(Context context, List<OpenBoxInfo> openBoxInfos) {

        this.context = context;
        this.openBoxInfos = openBoxInfos;

    }

    @Override
    public int getCount() {
        return openBoxInfos != null ? openBoxInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return openBoxInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and view lookups run only for new rows; recycled rows reuse the ViewHolder
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_box, null);
            holder.ivBoxIcon = (RoundedImageView) view.findViewById(R.id.ivBoxIcon);
            holder.tvBoxName = (TextView) view.findViewById(R.id.tvBoxName);
            holder.tvBoxLimit = (TextView) view.findViewById(R.id.tvBoxLimit);
            holder.btnNeedCoin = (TextView) view.findViewById(R.id.btnNeedCoin);
            holder.ivBoxMask = (ImageView) view.findViewById(R.id.ivBoxMask);
            holder.item_box = (LinearLayout) view.findViewById(R.id.item_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // openBoxInfo is captured by the click listener below, so a tap opens the box most
        // recently bound to this row.
        OpenBoxInfo openBoxInfo = openBoxInfos.get(i);
        LogUtil.d("DailyTask", "getContent=" + openBoxInfo.getBox_name());

        //加载图片
        Glide.with(context)
                //设置url
                .load(openBoxInfo.getBox_icon())
                //加载失败时的图片
                .error(R.drawable.default_img)
                //设置显示位置
                .into(holder.ivBoxIcon);
        holder.tvBoxName.setText(openBoxInfo.getBox_name());
        holder.tvBoxLimit.setText("今日剩余：" + openBoxInfo.getDay_count());
        holder.btnNeedCoin.setText(openBoxInfo.getNeed_point() + "金币");
        // Trace: day_count 0 with status 1 gets the mask; day_count 3 with status -1 gets the
        // mask; day_count 3 with status 0 gets a clickable row. Clearing the listener matters
        // because a recycled view may still hold the listener of an earlier, available box.
        if (openBoxInfo.getDay_count() == 0 || openBoxInfo.getStatus() == -1) {
            holder.ivBoxMask.setVisibility(View.VISIBLE);
            holder.item_box.setOnClickListener(null);
        } else {
            // GONE undoes a mask left from a previous binding of this recycled view.
            holder.ivBoxMask.setVisibility(View.GONE);

            holder.item_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReward(openBoxInfo);
                }
            });
        }
        return view;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    class ViewHolder {
        public RoundedImageView ivBoxIcon;
        public TextView tvBoxName;
        public TextView tvBoxLimit;
        public TextView btnNeedCoin;
        public ImageView ivBoxMask;
        public LinearLayout item_box;
    }

    /**
     * Each call builds and subscribes a new Observable, so every tap sends its own request; the
     * method returns at once and reports only through the dialog or a toast.
     */
    public void getReward(OpenBoxInfo item) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String url = "https://doll.example/api/game/doll/openbox";
                // commonJson supplies the shared request fields for this context, and the box id
                // is added to the same object under "Box_id".
                JSONObject jsonObject_params = T.commonJson(OpenBoxAdapter.this.context);
                jsonObject_params.put("Box_id", item.getId());
                // The callback runs on an OkHttp thread. A value is emitted only for a successful
                // response with a non-blank body. A failure or a non-success code ends in onError;
                // a blank body emits nothing, so no dialog appears.
                OkhttpUtil.post(url, jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, so the body is read
                            // only once.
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        // Only an error value of 0 together with a ret object shows the dialog;
                        // any other reply, or a parse failure caught below, is dropped after at
                        // most a printed trace.
                        if (StringUtils.isNotBlank(value)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                if (jsonObject.getIntValue("error") == 0) {
                                    JSONObject ret = jsonObject.getJSONObject("ret");
                                    if (ret != null) {
                                        // get_fee is read as a long, and fastjson's getLongValue
                                        // gives 0 when the key is absent.
                                        long get_fee = ret.getLongValue("get_fee");
                                        new BoxResultDialog(context, get_fee).show();
                                        // Re-binds the visible rows from openBoxInfos as it now
                                        // stands; no box data is changed here.
                                        OpenBoxAdapter.this.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures and non-success HTTP codes both arrive here and show
                        // the same not-connected message.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
