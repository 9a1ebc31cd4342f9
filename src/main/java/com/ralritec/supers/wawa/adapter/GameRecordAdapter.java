/*
 * Backs a list of past game records: each row shows a cover image, a title, a play time and a fail
 * or win icon, and tapping a row opens a dialog that either returns to MainTabActivity or starts
 * PlayGameActivity for the same record. The record list comes from the constructor and is read by
 * position in getCount, getItem and getView. Rows are recycled through a ViewHolder stored as the
 * view's tag, so getView resets every view it touches on each call.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.infos.GameRecordInfo;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GameRecordAdapter extends BaseAdapter {
    private Context context;
    private List<GameRecordInfo> gameRecordInfoList = new ArrayList<GameRecordInfo>();

    public GameRecordAdapter(Context context, List<GameRecordInfo> gameRecordInfoList) {
        this.context = context;
        this.gameRecordInfoList = gameRecordInfoList;
    }

    LinearLayout gamerecordl;

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows, and getItem and getView are
        // then never called.
        return gameRecordInfoList != null ? gameRecordInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gameRecordInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the record when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        final GameRecordInfo gameRecordInfo;
        // On first use of a row, inflate it and cache its child views in a holder on the tag;
        // recycled rows reuse that holder and skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout params from the XML are not applied to
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_record, null);
            viewHolder.ivRoomCover = (ImageView) convertView.findViewById(R.id.ivRoomCover);
            viewHolder.tvRoomTitle = (TextView) convertView.findViewById(R.id.tvRoomTitle);
            viewHolder.tvPlayDate = (TextView) convertView.findViewById(R.id.tvPlayDate);
            viewHolder.ivGameFailed = (ImageView) convertView.findViewById(R.id.ivGameFailed);
            viewHolder.ivGameSucceed = (ImageView) convertView.findViewById(R.id.ivGameSucceed);
            viewHolder.gamerecordl = (LinearLayout) convertView.findViewById(R.id.gamerecordl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        gameRecordInfo = gameRecordInfoList.get(position);
        String picuri = "";
        //房间封面
        if (!gameRecordInfo.getWawa_photo().startsWith("http")){
            // A photo path that does not start with http is appended to the CDN domain saved under
            // homecdndomain, so path p with saved domain D loads D + p; with no saved domain
            // picuri stays empty.
            String cdn = PreferenceUtils.getPrefString(context,"homecdndomain", "");
            if (cdn!=null&&!cdn.isEmpty()){
                picuri = cdn +  gameRecordInfo.getWawa_photo();
            }
        }else {
            // Anything starting with http, which includes https, is loaded unchanged.
            picuri = gameRecordInfo.getWawa_photo();
        }
        // If the load fails, default_img is shown instead.
        Glide.with(context).load(picuri).error(R.drawable.default_img).into(viewHolder.ivRoomCover);

        //房间标题
        viewHolder.tvRoomTitle.setText(gameRecordInfo.getContent());
        //游戏时间
        viewHolder.tvPlayDate.setText(gameRecordInfo.getGame_time());
        //判断游戏结果
        if (gameRecordInfo.getGame_result() == 0) {
            // A game_result of 0 marks a failed game, and every other value is treated as a win.
            // Both icons are set on each bind because a recycled row may still show the other
            // state.
            viewHolder.ivGameFailed.setVisibility(View.VISIBLE);
            viewHolder.ivGameSucceed.setVisibility(View.GONE);
            // The listener is replaced on each bind, so it captures this row's record through the
            // final gameRecordInfo and not a previous one.
            viewHolder.gamerecordl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The negative button goes back to MainTabActivity, and the positive button
                    // replays the same record.
                    new AlertDialog.Builder(context).setMessage("别气馁，好运气就在下一次！").setNegativeButton("换一台", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setClass(context, MainTabActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                            // MainTabActivity in the task instead of stacking another copy on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                    }).setPositiveButton("再试试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, PlayGameActivity.class);
                            // Replay passes type play2 with the record's eid and title; the home
                            // list adapter instead sends type play with the whole item under json.
                            intent.putExtra("type", "play2");
                            intent.putExtra("eid",gameRecordInfo.getEid());
                            intent.putExtra("title",gameRecordInfo.getContent());
                            context.startActivity(intent);
                        }
                    }).show();
                }
            });
        } else {
            // For any non-zero result, the win dialog offers the same two actions with a different
            // message and positive label.
            viewHolder.ivGameFailed.setVisibility(View.GONE);
            viewHolder.ivGameSucceed.setVisibility(View.VISIBLE);

            viewHolder.gamerecordl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context).setMessage("哈哈，集天下气运于一身，还有谁！！！").setNegativeButton("换一台", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setClass(context, MainTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                    }).setPositiveButton("王霸再临", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, PlayGameActivity.class);
                            intent.putExtra("type", "play2");
                            intent.putExtra("eid",gameRecordInfo.getEid());
                            intent.putExtra("title",gameRecordInfo.getContent());
                            context.startActivity(intent);
                        }
                    }).show();
                }
            });
        }
        return convertView;
    }


    class ViewHolder {
        public ImageView ivRoomCover;
        public TextView tvRoomTitle;
        public TextView tvPlayDate;
        public ImageView ivGameFailed;
        public ImageView ivGameSucceed;
        public LinearLayout gamerecordl;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Returns an empty array instead of the inherited null, so the adapter offers no autofill
        // options.
        return new CharSequence[0];
    }
}
