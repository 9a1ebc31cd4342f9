/*
 * Shows achievement rows from a list of AchievementListInfo in item_medal views and lets the user
 * claim the reward for a row whose status is 0. getView writes the medal name and a goal sentence
 * built from type, min_count and get_fee, then picks the button image and click listener from
 * status. A click calls getReward, which posts the item's id on an RxJava io thread and reads the
 * JSON reply on the main thread. On error code 0 it sets the item's status to 1 and calls
 * notifyDataSetChanged, so getView redraws that button as claimed.
 */
package com.ralritec.supers.wawa.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.AchievementListInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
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

public class AchievementListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes to that list appear after a notify. getCount treats a null list as zero rows, but
     * getItem and getView index it directly.
     */
    private List<AchievementListInfo> achievementListInfos = new ArrayList<>();
    private Context context;
    public AchievementListAdapter(Context context, List<AchievementListInfo> achievementListInfos) {
        this.context = context;
        this.achievementListInfos = achievementListInfos;
    }
    @Override
    public int getCount() {
        return achievementListInfos != null ? achievementListInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return achievementListInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AchievementListAdapter.ViewHolder viewHolder;

        // A null convertView means a fresh row: inflate it and cache its children in a ViewHolder
        // tag. A recycled row reuses its holder, so every field below must be set again for the
        // current item.
        if (convertView == null) {
            viewHolder = new AchievementListAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_medal, null);
            viewHolder.tvMedalName = (TextView) convertView.findViewById(R.id.tvMedalName);
            viewHolder.tvMedalDesc = (TextView) convertView.findViewById(R.id.tvMedalDesc);
            viewHolder.btnGet = (Button) convertView.findViewById(R.id.btnGet);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AchievementListAdapter.ViewHolder) convertView.getTag();
        }
        // Final so that the click listener below captures this row's item rather than a later one.
        final AchievementListInfo achievementListInfo=achievementListInfos.get(position);
        LogUtil.d("DailyTask","getContent="+achievementListInfo.getMedal_name());
        viewHolder.tvMedalName.setText(achievementListInfo.getMedal_name());
        String desc,unit;
        // Type 1 reads as a play count in 次, type 2 as a recharge total in 元, and any other value
        // as a catch count in 次; e.g. type 2, min_count 100, get_fee 50 gives "累计充值100元,奖励50金币".
        if(achievementListInfo.getType()==1){
            desc="累计游戏";
            unit="次";
        }
        else if(achievementListInfo.getType()==2){
            desc="累计充值";
            unit="元";
        }
        else{
            desc="累计抓中";
            unit="次";
        }
        viewHolder.tvMedalDesc.setText(desc+achievementListInfo.getMin_count()+unit+",奖励"+achievementListInfo.getGet_fee()+"金币");
        //-1：不可领取，0：可领取，1：已领取
        switch (achievementListInfo.getStatus()){
            case -1:
                viewHolder.btnGet.setBackgroundResource(R.mipmap.btn_unreach);
                viewHolder.btnGet.setOnClickListener(null);
                break;
            case 0:
                viewHolder.btnGet.setBackgroundResource(R.mipmap.btn_get);
                viewHolder.btnGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getReward(achievementListInfo);
                    }
                });
                break;
            case 1:
                viewHolder.btnGet.setBackgroundResource(R.mipmap.btn_has_got);
                viewHolder.btnGet.setOnClickListener(null);
                break;
        }
        return convertView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // An empty array means this adapter offers no autofill options for its rows.
        return new CharSequence[0];
    }

    /**
     * Holds a row's child views, stored as the row's tag so that findViewById runs only when a row
     * is inflated.
     */
    class ViewHolder
    {
        public TextView tvMedalName;
        public TextView tvMedalDesc;
        public Button btnGet;
    }
    /**
     * Sends a claim request for the item's id and, on a reply with error 0, shows a toast and
     * marks the item claimed locally. The request runs on an io thread, and observeOn moves the
     * reply to the main thread, which the Toast and notifyDataSetChanged need.
     */
    public void getReward(AchievementListInfo item){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The body is the common JSON from T.commonJson with the achievement id added
                // under "taskid".
                JSONObject jsonObject_params = T.commonJson(context);
                jsonObject_params.put("taskid",item.getId());
                OkhttpUtil.post("https://api.example/api/game/doll/completedachievement", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        // Network failures reach the observer's onError, which shows the
                        // not-connected message.
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A success with a non-blank body emits it once and completes. A success
                        // with a blank body emits nothing. Any other status closes the response
                        // and raises an IOException.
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
                            // 更新界面
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                // Only error code 0 counts as a successful claim; fastjson's
                                // getIntValue returns 0 when the key is absent, and any other code
                                // shows nothing and leaves the item unchanged.
                                if(jsonObject.getIntValue("error")==0){
                                    LogUtil.d("getsign", "领取成功");
                                    Toast.makeText(context, "领取成功", Toast.LENGTH_LONG).show();
                                    // Status 1 makes the next getView show btn_has_got and remove
                                    // the listener, so the same item cannot be claimed twice from
                                    // this list.
                                    item.setStatus(1);
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // A reply that is not valid JSON is only printed and leaves the
                                // row as it was.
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
