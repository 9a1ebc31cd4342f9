/*
 * Lists top-up packages from PayTaocanInfo in item_paytaocan rows, each with a coin label, a gift
 * or quota label and a price. Tapping a row's info area starts PayJob.startPay for that package's
 * taocan id, using the static PayInfoActivity.type as it stands at tap time. The result listener
 * only logs success or failure, so the list itself never changes after a payment.
 */
package com.ralritec.supers.wawa.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.activity.PayInfoActivity;
import com.ralritec.supers.wawa.infos.PayTaocanInfo;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.PayJob;
import com.ralritec.supers.wawa.utils.PayResultListener;

import java.util.ArrayList;
import java.util.List;

public class PayInfoAdapter extends BaseAdapter {
    int type;
    private Activity context;
    /**
     * Replaced by the caller's list in the constructor; getCount treats a null list as empty.
     */
    private List<PayTaocanInfo> payTaocanInfos = new ArrayList<PayTaocanInfo>();

    public PayInfoAdapter(Activity context, List<PayTaocanInfo> payTaocanInfos) {

        this.context = context;
        this.payTaocanInfos = payTaocanInfos;
    }

    @Override
    public int getCount() {
        return payTaocanInfos != null ? payTaocanInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return payTaocanInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PayInfoAdapter.ViewHolder holder;
        // New rows inflate the layout and look up their views once; recycled rows reuse the
        // ViewHolder kept in the tag.
        if (view == null) {
            holder = new PayInfoAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_paytaocan, null);
            holder.shortpay_recyitem_tv_coin = (TextView) view.findViewById(R.id.shortpay_recyitem_tv_coin);
            holder.shortpay_recyitem_tv_gift = (TextView) view.findViewById(R.id.shortpay_recyitem_tv_gift);
            holder.shortpay_recyitem_tv_daojishi = (TextView) view.findViewById(R.id.shortpay_recyitem_tv_daojishi);
            holder.shortpay_recyitem_tv_pay = (TextView) view.findViewById(R.id.shortpay_recyitem_tv_pay);
            holder.shortpay_recyitem_iv_xianshi = (ImageView) view.findViewById(R.id.shortpay_recyitem_iv_xianshi);
            holder.shortpay_recyitem_iv_sellout = (ImageView) view.findViewById(R.id.shortpay_recyitem_iv_sellout);
            holder.shortpay_recyitem_rl_info = (RelativeLayout) view.findViewById(R.id.shortpay_recyitem_rl_info);
            view.setTag(holder);
        } else {
            holder = (PayInfoAdapter.ViewHolder) view.getTag();
        }
        PayTaocanInfo payTaocanInfo = payTaocanInfos.get(i);
        // Trace: gold 100 with inc 0 shows "100金币"; gold 100 with inc 20 shows "100+20金币".
        if (payTaocanInfo.getInc() == 0) {
            holder.shortpay_recyitem_tv_coin.setText(payTaocanInfo.getGold() + "金币");
        } else {
            holder.shortpay_recyitem_tv_coin.setText(payTaocanInfo.getGold() + "+" + payTaocanInfo.getInc() + "金币");
        }
        // Three cases: an empty quota with inc 0 hides the gift text (INVISIBLE keeps its space);
        // a non-empty quota shows the daily limit and makes the xianshi badge visible; an empty
        // quota with a non-zero inc shows info. getQuota must not return null, since equals is
        // called on it.
        if (payTaocanInfo.getQuota().equals("") && payTaocanInfo.getInc() == 0) {
            holder.shortpay_recyitem_tv_gift.setVisibility(View.INVISIBLE);
        } else if (!payTaocanInfo.getQuota().equals("")) {
            holder.shortpay_recyitem_tv_gift.setText("当日限购次数" + payTaocanInfo.getQuota());
            holder.shortpay_recyitem_iv_xianshi.setVisibility(View.VISIBLE);
        } else {
            holder.shortpay_recyitem_tv_gift.setText(payTaocanInfo.getInfo());
        }
        // The price is the money value prefixed with the yuan sign.
        holder.shortpay_recyitem_tv_pay.setText("￥" + payTaocanInfo.getMoney());
        holder.shortpay_recyitem_rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayJob payJob = new PayJob();
                // The package is looked up by position i when the tap happens, not at bind time,
                // and PayInfoActivity.type is likewise read at that moment.
                payJob.startPay(context, payTaocanInfos.get(i).getTaocanId(), PayInfoActivity.type, new PayResultListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        // Results are only logged; no view in this adapter changes on success or
                        // failure.
                        LogUtil.d("PAY", "--onSuccess--" + orderId);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.d("PAY", "--onFail--" + errorMsg);
                    }
                });
            }
        });
        return view;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    /**
     * Caches the row's child views found when the layout is inflated.
     */
    class ViewHolder {
        public TextView shortpay_recyitem_tv_coin;
        public TextView shortpay_recyitem_tv_gift;
        public TextView shortpay_recyitem_tv_daojishi;
        public TextView shortpay_recyitem_tv_pay;
        public ImageView shortpay_recyitem_iv_xianshi;
        public ImageView shortpay_recyitem_iv_sellout;
        public RelativeLayout shortpay_recyitem_rl_info;
    }
}
