/*
 * Lists daily tasks from a list of DailyTaskInfo in item_daily_task rows, each with a progress
 * line and a claim button whose image and listener follow the task's status. Clicking a claimable
 * row calls getReward, which posts the task id on an RxJava io thread and reads the JSON reply on
 * the main thread. When the reply has error 0 and a ret object, the award divided by 100 appears
 * in an InviteResultDialog. The task's status is then set to 1, and notifyDataSetChanged redraws
 * the row as claimed.
 */
package com.ralritec.supers.wawa.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.DailyTaskInfo;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.view.InviteResultDialog;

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

public class DailyTaskAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list by reference. getCount maps
     * a null list to zero rows, but getItem and getView index it directly.
     */
    private List<DailyTaskInfo> dailyTaskInfos = new ArrayList<>();
    private Context context;
    public DailyTaskAdapter(Context context, List<DailyTaskInfo> dailyTaskInfos) {
        this.context = context;
        this.dailyTaskInfos = dailyTaskInfos;
    }
    @Override
    public int getCount() {
        return dailyTaskInfos != null ? dailyTaskInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dailyTaskInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids move when rows are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DailyTaskAdapter.ViewHolder viewHolder;

        // A fresh row is inflated and its views cached in a tag. A recycled row reuses them, so
        // the text, background and listener are all set again below.
        if (convertView == null) {
            viewHolder = new DailyTaskAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_daily_task, null);
            viewHolder.tvTaskContent = (TextView) convertView.findViewById(R.id.tvTaskContent);
            // Kept as a plain View, since only its background and click listener are used.
            viewHolder.btnGetReward = convertView.findViewById(R.id.ivTaskStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DailyTaskAdapter.ViewHolder) convertView.getTag();
        }
        final DailyTaskInfo dailyTaskInfo=dailyTaskInfos.get(position);
        LogUtil.d("DailyTask","getContent="+dailyTaskInfo.getContent());
        // Progress and reward are built into one string; content C, completed 2, total 5, money
        // 300 gives "C(2/5),奖励X3". Dividing by 100L truncates, so money 150 shows 1.
        viewHolder.tvTaskContent.setText(dailyTaskInfo.getContent()+"("+dailyTaskInfo.getCompleted()+"/"+dailyTaskInfo.getTotal()+"),奖励X"+dailyTaskInfo.getMoney()/100L);
        // Statuses -1 and 1 clear the listener that a recycled view may still carry. A status
        // outside -1, 0 and 1 keeps the recycled view's image and listener.
        switch (dailyTaskInfo.getStatus()){
            case -1://0可领取，-1不可领,1已领取
                viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_unreach);
                viewHolder.btnGetReward.setOnClickListener(null);
                break;
            case 0:
                viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_get);
                viewHolder.btnGetReward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up by position when the click happens, not when the
                        // row was bound.
                        getReward(dailyTaskInfos.get(position));
                    }
                });
                break;
            case 1:
                viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_has_got);
                viewHolder.btnGetReward.setOnClickListener(null);
                break;
        }

        return convertView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // An empty array means no autofill options are offered for these rows.
        return new CharSequence[0];
    }

    /**
     * Caches one row's views as its tag, so findViewById runs only on inflation.
     */
    class ViewHolder
    {
        public TextView tvTaskContent;
        public View btnGetReward;
    }
    /**
     * Posts a claim for the task and, on success, shows the award and marks the task claimed. The
     * network call runs on an io thread, and the reply is handled on the main thread, where the
     * dialog and notifyDataSetChanged must run.
     */
    public void getReward(DailyTaskInfo item){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                JSONObject jsonObject_params = T.commonJson(context);
                // The body is the common JSON from T.commonJson plus the task's "taskid".
                jsonObject_params.put("taskid",item.getTaskid());
                OkhttpUtil.post("https://api.example/api/game/doll/user/task/app/update", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A success with a non-blank body emits once and completes. A blank body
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
                            // 更新界面
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                // Only error code 0 is treated as a granted reward; other codes
                                // leave the task as it is and show nothing.
                                if(jsonObject.getIntValue("error")==0){
                                    LogUtil.d("getsign", "领取成功");
                                    JSONObject jsonret = jsonObject.getJSONObject("ret");
                                    // Without a ret object, no dialog is shown and the status
                                    // stays unchanged, even with error 0.
                                    if (jsonret != null) {
                                        // Integer division by 100 truncates; an award of 250 shows
                                        // as "任务奖励+2".
                                        int award = jsonret.getIntValue("award")/100;
                                        new InviteResultDialog(context,"任务奖励+" + award).show();
                                        // Status 1 makes the next getView show btn_has_got and
                                        // drop the listener.
                                        item.setStatus(1);
                                        notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                // A reply that is not valid JSON is printed and leaves the task
                                // unchanged.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, including a non-success HTTP status, shows the same
                        // not-connected message.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
