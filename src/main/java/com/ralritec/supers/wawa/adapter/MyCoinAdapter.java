/*
 * Shows a list of coin records, with each row giving a description, a creation time and the signed
 * amount divided by 100. The list comes from the constructor, and rows are recycled through a
 * ViewHolder kept in the view's tag, so every bind rewrites all three texts.
 */
package com.ralritec.supers.wawa.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.MoneylistInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCoinAdapter extends BaseAdapter {
    private Context context;
    private List<MoneylistInfo> moneylistInfos = new ArrayList<MoneylistInfo>();

    public MyCoinAdapter(Context context, List<MoneylistInfo> moneylistInfos) {
        this.context = context;
        this.moneylistInfos = moneylistInfos;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return moneylistInfos != null ? moneylistInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return moneylistInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        MoneylistInfo moneylistInfo;
        // New rows are inflated and their three text views cached in the holder; recycled rows
        // take the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coin, null);
            viewHolder.coin_description = (TextView) convertView.findViewById(R.id.coin_description);
            viewHolder.coin_create_time = (TextView) convertView.findViewById(R.id.coin_create_time);
            viewHolder.coin_get_money = (TextView) convertView.findViewById(R.id.coin_get_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        moneylistInfo = moneylistInfos.get(position);
        viewHolder.coin_description.setText(moneylistInfo.getDescription());
        viewHolder.coin_create_time.setText(moneylistInfo.getCreate_time());
        // Amounts are divided by 100 before display. A negative amount already prints with its own
        // minus sign, so only zero and positive amounts get a + prefix.
        if (moneylistInfo.getGet_money()<0){
            viewHolder.coin_get_money.setText(""+ moneylistInfo.getGet_money() / 100);
        }else{
            viewHolder.coin_get_money.setText("+"+ moneylistInfo.getGet_money() / 100);
        }

        return convertView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Returns an empty array, so the adapter offers no autofill options.
        return new CharSequence[0];
    }

    /**
     * Caches the three text views of an item_coin row.
     */
    class ViewHolder {
        public TextView coin_description;
        public TextView coin_create_time;
        public TextView coin_get_money;
    }
}
