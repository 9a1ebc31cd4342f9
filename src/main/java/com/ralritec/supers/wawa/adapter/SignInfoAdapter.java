/*
 * Renders a check-in reward table from a Sign2Info, where row 0 is the first-time bonus and row n
 * is the reward for n consecutive days. The getD and getNum values decide whether each row's
 * button shows as claimed, claimable or not yet reached. Tapping a claimable button calls
 * getReward, which posts the claim on the IO scheduler through an OkHttp callback wrapped in an
 * RxJava Observable. On the main thread it then checks the JSON reply and shows the award. It also
 * updates sign2Info in place and calls notifyDataSetChanged, so getView redraws every row from the
 * new state.
 */
package com.ralritec.supers.wawa.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.Sign2Info;
import com.ralritec.supers.wawa.infos.SignInfo;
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

public class SignInfoAdapter extends BaseAdapter {

    private List<SignInfo> signInfos = new ArrayList<>();
    private Sign2Info sign2Info;
    private Context context;

    public SignInfoAdapter(Context context, Sign2Info sign2Info){
        this.context = context;
        this.sign2Info = sign2Info;
    }

    public SignInfoAdapter(Context context, List<SignInfo> signInfos) {
        this.context = context;
        this.signInfos = signInfos;
    }

    @Override
    public int getCount() {
        // The row count is the length of the awards array; when the list constructor was used,
        // sign2Info is null and the count is 0.
        return sign2Info != null ? sign2Info.getAwards().length : 0;
    }

    @Override
    public Object getItem(int position) {
        return sign2Info.getAwards()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignInfoAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new SignInfoAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_list, null);
            viewHolder.tvSignTitle = (TextView) convertView.findViewById(R.id.tvSignTitle);//签到说明
            viewHolder.tvSignReward = (TextView) convertView.findViewById(R.id.tvSignReward);//签到奖励
            viewHolder.ivSignIcon = (ImageView) convertView.findViewById(R.id.ivSignIcon);//签到icon
            viewHolder.btnGetReward = (Button) convertView.findViewById(R.id.btnGetReward);//领取奖励btn
            viewHolder.sign_list = (LinearLayout)convertView.findViewById(R.id.sign_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SignInfoAdapter.ViewHolder) convertView.getTag();
        }

        // Row 0 is claimable only while a new-user award exists and its status is nonzero. Amounts
        // are divided by 100 using integer division, so 150 shows as 1.
        if(position == 0){
            if(sign2Info.getNewUserAward() != null && sign2Info.getNewUserAwardStatus() != 0){
                viewHolder.ivSignIcon.setSelected(true);
                viewHolder.tvSignTitle.setText("首签奖励");
                viewHolder.tvSignReward.setText("奖励金币X"+(sign2Info.getNewUserAward().getAmount()/100));

                viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_get);
                viewHolder.btnGetReward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        T.showShort("点击此处签到");
                        getReward(1);
                    }
                });
            }else{
                viewHolder.tvSignTitle.setText("首签奖励");
                viewHolder.tvSignReward.setText("已奖励金币");

                viewHolder.ivSignIcon.setSelected(true);

                viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_has_got);
                // A null listener is needed so a recycled row does not keep a claim handler from
                // an earlier bind.
                viewHolder.btnGetReward.setOnClickListener(null);
            }
        }else{
            // Row n reads awards[n]; for example, an award of 500 at row 3 shows as 5.
            viewHolder.tvSignTitle.setText("连续签到"+position+"天");
            viewHolder.tvSignReward.setText("奖励金币X" + (sign2Info.getAwards()[position]/100));

            // Both halves reduce to getD() of 0 or more with position at most getNum(). For
            // example, with num 3 and d 0 or 1, rows 1 to 3 show as claimed.
            if((sign2Info.getD() > 0 && position < sign2Info.getNum()+1) || (sign2Info.getD() == 0 && position < sign2Info.getNum()+1)){
                viewHolder.ivSignIcon.setSelected(true);
                viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_has_got);
                viewHolder.btnGetReward.setOnClickListener(null);
            }else{
                // Rows reaching this point are above getNum(). When getD() is positive, the row
                // right after the last claimed day is claimable; for example, num 3 with d 1
                // enables row 4.
                if((sign2Info.getD() > 0 && position == sign2Info.getNum()+1) || (sign2Info.getD() == 0 && position == sign2Info.getNum())){
                    if(sign2Info.getD() == 0){
                        viewHolder.ivSignIcon.setSelected(true);
                        viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_has_got);
                        viewHolder.btnGetReward.setOnClickListener(null);
                    }else{
                        viewHolder.ivSignIcon.setSelected(true);
                        viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_get);
                        viewHolder.btnGetReward.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getReward(0);
                            }
                        });
                    }
                }else{
                    // All other rows, and every row once getD() is negative, show as not reached
                    // and have no tap handler.
                    viewHolder.ivSignIcon.setSelected(false);

                    viewHolder.btnGetReward.setBackgroundResource(R.mipmap.btn_unreach);
                    viewHolder.btnGetReward.setOnClickListener(null);
                }
            }
        }
        return convertView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    /**
     * Posts the claim with the given type and the common request JSON. The UI changes only when the
     * server reports success.
     */
    public void getReward(final int type){//0签到，1新手奖励
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The request body is the common JSON built from the context; the claim type
                // travels only in the query string.
                JSONObject jsonObject_params = T.commonJson(context);
                OkhttpUtil.post("https://api.doll.example/api/game/doll/user/checkin/update?type="+type, jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure or non-2xx reply ends in onError, and the list stays unchanged.
                        LogUtil.e("okhttp","onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            String result = response.body().string();
                            // A blank body emits nothing and never completes, so the list stays as
                            // it was.
                            if(StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else{
                            LogUtil.e("okhttp","请求失败");
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        boolean hasBody = StringUtils.isNotBlank(s);
                        try {
                            if(hasBody){
                                JSONObject jsonObject = JSON.parseObject(s);
                                // Success requires error 0, a ret object, and a nonzero
                                // ret.status; any other reply is ignored silently.
                                if(jsonObject.getIntValue("error") == 0){
                                    JSONObject ret = jsonObject.getJSONObject("ret");
                                    if(ret != null){
                                        int status = ret.getIntValue("status");
                                        if(status != 0){
                                            int award = ret.getIntValue("award")/100;
                                            if(type ==1){
                                                // If the server reports an award of zero for the
                                                // new-user claim, the amount stored locally is shown
                                                // instead.
                                                if(award==0){
                                                    award = sign2Info.getNewUserAward().getAmount()/100;
                                                }
                                                new InviteResultDialog(context, "新手奖励+"+award).show();
                                                // Clearing the award moves row 0 into its claimed
                                                // branch on the redraw.
                                                sign2Info.setNewUserAward(null);
                                            }else{
                                                new InviteResultDialog(context, "签到奖励+"+award).show();
                                                // The day count advances and d is reset. For
                                                // example, num 3 with d 1 becomes num 4 with d 0, so
                                                // row 4 redraws as claimed and row 5 as not reached.
                                                sign2Info.setD(0);
                                                sign2Info.setNum(sign2Info.getNum()+1);
                                            }
                                            // The redraw is what makes the local state changes
                                            // above visible, since getView reads sign2Info
                                            // directly.
                                            SignInfoAdapter.this.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed; the user sees no message and the
                            // rows keep their state.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and non-2xx replies both show the same no-network
                        // toast.
                        T.showShort(ConstantIUtil.NET_NOT_CONNECTED);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    class ViewHolder {
        public TextView tvSignTitle;
        public TextView tvSignReward;
        public ImageView ivSignIcon;
        public Button btnGetReward;//领取按钮
        public LinearLayout sign_list;
    }

}
