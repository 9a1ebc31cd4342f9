/*
 * ListView adapter over a list of tracking steps that the caller owns. Count, item and id come
 * straight from the list, and each row shows the step's context and time strings.
 */
package com.ralritec.supers.wawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.infos.KuaidiInfo;

import java.util.List;

/**
 * Express tracking steps, one row each: step text and its time.
 */
public class KuaiDiAdapter extends BaseAdapter {
    private Context context;
    private List<KuaidiInfo> list;

    public KuaiDiAdapter(Context context, List<KuaidiInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView offers no recycled view. A reused row has its
        // two TextViews looked up and overwritten on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kuaidi, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_kuaidi_context)).setText(list.get(position).getContext());
        ((TextView) convertView.findViewById(R.id.item_kuaidi_time)).setText(list.get(position).getTime());
        return convertView;
    }
}
