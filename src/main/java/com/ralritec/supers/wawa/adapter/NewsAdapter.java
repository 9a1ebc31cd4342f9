/*
 * Binds a list of NewsInfo messages to item_msg rows, each showing title, content and a time that
 * CommonUtil.timedate formats from ctime. Tapping a row's msg_l container acts on the message's
 * type code. Type 1 offers a return to MainTabActivity or opens the activity whose class name is
 * in data. Type 2 stores three preference strings and offers UploadHaoPingActivity with data as
 * its url, and type 4 launches PlayGameActivity for the numeric id in data. Type 5 hands data to
 * DeviceUtil before opening WelfareCodeActivity. The adapter keeps the caller's list reference, so
 * the caller's changes appear after notifyDataSetChanged.
 */
package com.ralritec.supers.wawa.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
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

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.activity.UploadHaoPingActivity;
import com.ralritec.supers.wawa.activity.WelfareCodeActivity;
import com.ralritec.supers.wawa.infos.NewsInfo;
import com.ralritec.supers.wawa.utils.CommonUtil;
import com.ralritec.supers.wawa.utils.DeviceUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty initial list is replaced in the constructor by the caller's list, which may be
     * null.
     */
    private List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();

    public NewsAdapter(Context context, List<NewsInfo> newsInfos) {

        this.context = context;
        this.newsInfos = newsInfos;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // position.
        return newsInfos != null ? newsInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return newsInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its views; the ViewHolder kept in the
        // tag lets a recycled row skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
            holder.tvMsgTitle = (TextView) view.findViewById(R.id.tvMsgTitle);
            holder.tvMsgContent = (TextView) view.findViewById(R.id.tvMsgContent);
            holder.tvMsgDate = (TextView) view.findViewById(R.id.tvMsgDate);
            holder.msg_l = (LinearLayout) view.findViewById(R.id.msg_l);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The item is read on every bind and the click listener below is replaced each time, so a
        // recycled row acts on the message now at its position.
        NewsInfo newsInfo = newsInfos.get(i);
        holder.tvMsgTitle.setText(newsInfo.getTitle());
        holder.tvMsgContent.setText(newsInfo.getContent());
        holder.tvMsgDate.setText(CommonUtil.timedate(newsInfo.getCtime()));
        holder.msg_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type codes other than 1, 2, 4 and 5, such as 3, match no case, so the tap does
                // nothing.
                switch (newsInfo.getType()) {
                    case 1:
                        // The dialog text comes from desc, and each of the two buttons starts an
                        // activity: one fixed, one named by data.
                        new AlertDialog.Builder(context).setMessage(newsInfo.getDesc())
                                .setNegativeButton("返回首页", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, MainTabActivity.class);
                                        context.startActivity(intent);
                                    }
                                }).setPositiveButton("前往查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent();
                                    // ComponentName pairs the application's own package with the
                                    // class name in data, so data must name an activity class in
                                    // this app; if none matches, startActivity throws and the
                                    // catch only prints the trace.
                                    intent.setComponent(new ComponentName(context.getApplicationContext(), newsInfo.getData()));
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();

                        break;
                    case 2:

                        // The three values are saved before the dialog appears, so they are stored
                        // even when the user picks the negative button.
                        PreferenceUtils.setPrefString(context, "hp_icon", newsInfo.getKeys());
                        PreferenceUtils.setPrefString(context, "hp_pgname", newsInfo.getDesc());
                        PreferenceUtils.setPrefString(context, "hp_pgpl", newsInfo.getValue());
                        // A null listener on the negative button only dismisses the dialog.
                        new AlertDialog.Builder(context).setMessage("去给“" + newsInfo.getDesc() + "”好评，领现金红包奖励")
                                .setNegativeButton("忽略", null).setPositiveButton("前往参加活动", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(context, UploadHaoPingActivity.class);
                                    intent.putExtra("url", newsInfo.getData());
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();


                        break;
                    case 4:
                        new AlertDialog.Builder(context).setMessage("去抓" + newsInfo.getDesc() + "," + "开启新的征程")
                                .setNegativeButton("稍后", null).setPositiveButton("GO !", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, PlayGameActivity.class);
                                intent.putExtra("type", "play2");
                                try {
                                    // Trace: data "12" puts eid 12; data "abc" throws
                                    // NumberFormatException, which is caught, so the activity
                                    // still starts with type and title but no eid extra.
                                    intent.putExtra("eid", Integer.parseInt(newsInfo.getData()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("title", newsInfo.getDesc());
                                context.startActivity(intent);

                            }
                        }).show();

                        break;
                    case 5:
                        // Only a positive button is set, so back or an outside touch is the way to
                        // leave without calling DeviceUtil.
                        new AlertDialog.Builder(context).setMessage("直接跳转后粘贴领取（部分机型如无法直接粘贴请先复制）" + newsInfo.getDesc())
                                .setPositiveButton("去领福利", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // DeviceUtil receives data with the "copy" action before
                                        // WelfareCodeActivity starts.
                                        DeviceUtil.addCustomerService("copy", newsInfo.getData(), context);
                                        Intent intent = new Intent(context, WelfareCodeActivity.class);
                                        context.startActivity(intent);
                                    }
                                }).show();


                        break;
                }
            }
        });
        return view;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Reports no autofill options for the list.
        return new CharSequence[0];
    }

    /**
     * Holds a row's child views once found, so rebinding only sets text and the listener.
     */
    class ViewHolder {
        public TextView tvMsgTitle;
        public TextView tvMsgContent;
        public TextView tvMsgDate;
        public LinearLayout msg_l;
    }
}
