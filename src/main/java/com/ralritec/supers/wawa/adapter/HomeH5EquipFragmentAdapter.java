/*
 * Binds home-screen items into RecyclerView cards. Each card gets side margins by position parity,
 * a name, a cover image, one or two prices, a doll size and up to three badge icons chosen from
 * two flag strings, and a tap opens PlayGameActivity with the item. Items start empty and grow
 * only through addItems, and getItemCount and every bind read that same list by position. Because
 * holders are recycled, each bind resets the badge views and the strike-through flag before
 * setting them.
 */
package com.ralritec.supers.wawa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.infos.HomeH5EquipItem;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeH5EquipFragmentAdapter extends RecyclerView.Adapter<HomeH5EquipFragmentAdapter.MyViewHolder> {

    private Context context;
    /**
     * Created once and never replaced, so addItems always appends to this list.
     */
    private List<HomeH5EquipItem> items = new ArrayList<>();

    /**
     * The adapter starts with no items until addItems is called.
     */
    public HomeH5EquipFragmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HomeH5EquipFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the card's XML layout params apply
        // while the RecyclerView attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.homeh5_recyitem, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final int[] bgArray = new int[]{Color.rgb(252, 233, 229), Color.rgb(252, 238, 248), Color.rgb(237, 245, 252), Color.rgb(252, 245, 223)};
        //margin
        if (position % 2 == 0) {
            // Even positions get 4dp to the right of ll_bg and 4dp to the left of rl_info; odd
            // positions get 4dp to the left of ll_bg and no margin on rl_info. Position 3, for
            // example, takes the odd branch. The new params copy only width and height from the
            // current ones, so no earlier margin carries over.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.ll_bg.getLayoutParams());
            layoutParams.setMargins(0, 0, UIUtils.dip2px(4), 0);
            holder.ll_bg.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(holder.rl_info.getLayoutParams());
            layoutParams2.setMargins(UIUtils.dip2px(4), 0, 0, 0);
            holder.rl_info.setLayoutParams(layoutParams2);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.ll_bg.getLayoutParams());
            layoutParams.setMargins(UIUtils.dip2px(4), 0, 0, 0);
            holder.ll_bg.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(holder.rl_info.getLayoutParams());
            layoutParams2.setMargins(0, 0, 0, 0);
            holder.rl_info.setLayoutParams(layoutParams2);
        }

        //标题
        if (StringUtils.isNotBlank(items.get(position).getName())) {
            holder.tv_roomname.setText(items.get(position).getName());
        } else {
            // Clearing the text keeps a recycled card from showing the previous item's name.
            holder.tv_roomname.setText("");
        }

        //封面图片
        if (StringUtils.isNotBlank(items.get(position).getPic())) {
            if (items.get(position).getPic().contains("http://") || items.get(position).getPic().contains("https://")) {
                Glide.with(context).load(items.get(position).getPic()).error(R.drawable.default_img).centerCrop().into(holder.iv_imgbg);
            } else {
                String cdndomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
                Glide.with(context).load(cdndomain + items.get(position).getPic()).error(R.drawable.default_img).centerCrop().into(holder.iv_imgbg);
            }
        } else {
            // With no picture, clear cancels any pending load into this recycled view, so a late
            // result cannot overwrite the default image.
            Glide.clear(holder.iv_imgbg);
            holder.iv_imgbg.setImageResource(R.drawable.default_img);
        }

        //游戏价格
        if (StringUtils.isNotBlank(items.get(position).getTagPrice())) {
            // When tagPrice equals price, or price is the string 0, only tagPrice is shown and it
            // is not struck through. Otherwise tagPrice is struck through and price is shown
            // beside it. For example, tagPrice 30 with price 20 gives a struck 30 and a 20, while
            // tagPrice 30 with price 0 gives a plain 30. A blank tagPrice leaves both views as
            // they were.
            if (items.get(position).getTagPrice().equals(items.get(position).getPrice()) || items.get(position).getPrice().equals("0")) {
                holder.tv_roominfo2.setVisibility(View.GONE);
                holder.tv_roominfo.setVisibility(View.VISIBLE);
                // The strike-through bit must be cleared because a recycled card may still carry
                // it from an earlier bind.
                holder.tv_roominfo.getPaint().setFlags(holder.tv_roominfo.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_roominfo.setText("" + items.get(position).getTagPrice());
            } else {
                holder.tv_roominfo2.setVisibility(View.VISIBLE);
                holder.tv_roominfo.setVisibility(View.VISIBLE);

                holder.tv_roominfo.getPaint().setFlags(holder.tv_roominfo.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_roominfo.setText("" + items.get(position).getTagPrice());
                holder.tv_roominfo2.setText("" + items.get(position).getPrice());
            }
        }

        //娃娃尺寸
        if (StringUtils.isNotBlank(items.get(position).getDollSize())) {
            // The size is wrapped as 约<size>cm; a blank size leaves whatever text the view already
            // had.
            holder.tv_dollsize.setText("约" + items.get(position).getDollSize() + "cm");
        }

        //点击事件
        holder.ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run at tap time. With no network the tap only shows a toast.
                // Otherwise it reads the item at the position captured when the card was bound.
                if (!UIUtils.isNetworkAvailable(context)) {
                    UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
                } else {
                    if (items == null || items.get(position) == null) {
                        UIUtils.showToast("数据异常", context);
                    } else {
                        Intent intent = new Intent(context, PlayGameActivity.class);
                        // Sends type play with the whole item under json; putExtra accepts it only
                        // because HomeH5EquipItem is Serializable or Parcelable.
                        intent.putExtra("type", "play");
                        intent.putExtra("json", items.get(position));
                        context.startActivity(intent);
                    }
                }
            }
        });

        //图片角标
        String tag1 = items.get(position).getFlag().trim();
        // Both flags are trimmed so that surrounding spaces do not stop a match; both must be
        // non-null here.
        String tag2 = items.get(position).getFlag2().trim();

        // All four badge views are hidden first, so a recycled card shows no badge unless a branch
        // below turns it on again.
        holder.iv_tag1.setVisibility(View.GONE);
        holder.iv_tag2.setVisibility(View.GONE);
        holder.iv_top.setVisibility(View.GONE);
        holder.iv_tag3.setVisibility(View.GONE);

        // For tag1, the values 1, 2, 6, 7 and 10, 11 or 13 each put a small badge in iv_tag1,
        // while 3, 4 and 5 show a top badge in iv_top. Any other value shows nothing.
        if (tag1.equals("1")) {
            holder.iv_tag1.setVisibility(View.VISIBLE);
            holder.iv_tag1.setImageResource(R.drawable.homeitem_tag_xianding);
        } else if (tag1.equals("2")) {
            holder.iv_tag1.setVisibility(View.VISIBLE);
            holder.iv_tag1.setImageResource(R.drawable.homeitem_tag_rexiao);
        } else if (tag1.equals("3")) {
            holder.iv_tag1.setVisibility(View.GONE);
            holder.iv_tag2.setVisibility(View.GONE);
            holder.iv_top.setVisibility(View.VISIBLE);
            holder.iv_top.setImageResource(R.drawable.homeitem_tag_top1);
        } else if (tag1.equals("4")) {
            holder.iv_tag1.setVisibility(View.GONE);
            holder.iv_tag2.setVisibility(View.GONE);
            holder.iv_top.setVisibility(View.VISIBLE);
            holder.iv_top.setImageResource(R.drawable.homeitem_tag_top2);
        } else if (tag1.equals("5")) {
            holder.iv_tag1.setVisibility(View.GONE);
            holder.iv_tag2.setVisibility(View.GONE);
            holder.iv_top.setVisibility(View.VISIBLE);
            holder.iv_top.setImageResource(R.drawable.homeitem_tag_top3);
        } else if (tag1.equals("6")) {
            holder.iv_tag1.setVisibility(View.VISIBLE);
            holder.iv_tag1.setImageResource(R.drawable.homeitem_tag_zhekou);
        } else if (tag1.equals("7")) {
            holder.iv_tag1.setVisibility(View.VISIBLE);
            holder.iv_tag1.setImageResource(R.drawable.homeitem_tag_xianshi);
        } else if (tag1.equals("10") || tag1.equals("11") || tag1.equals("13")) {
            holder.iv_tag1.setVisibility(View.VISIBLE);
            holder.iv_tag1.setImageResource(R.drawable.homeitem_tag_xinpin);
        }

        // When tag1 has taken iv_top, tag2 moves to iv_tag3, and a tag2 of 3, 4 or 5 is dropped
        // because iv_top is already in use. For example, tag1 4 with tag2 6 shows top2 in iv_top
        // and zhekou in iv_tag3.
        if (tag1.equals("3") || tag1.equals("4") || tag1.equals("5")) {
            holder.iv_tag1.setVisibility(View.GONE);
            holder.iv_tag2.setVisibility(View.GONE);
            if (tag2.equals("1")) {
                holder.iv_tag3.setVisibility(View.VISIBLE);
                holder.iv_tag3.setImageResource(R.drawable.homeitem_tag_xianding);
            } else if (tag2.equals("2")) {
                holder.iv_tag3.setVisibility(View.VISIBLE);
                holder.iv_tag3.setImageResource(R.drawable.homeitem_tag_rexiao);
            } else if (tag2.equals("3") || tag2.equals("4") || tag2.equals("5")) {

            } else if (tag2.equals("6")) {
                holder.iv_tag3.setVisibility(View.VISIBLE);
                holder.iv_tag3.setImageResource(R.drawable.homeitem_tag_zhekou);
            } else if (tag2.equals("7")) {
                holder.iv_tag3.setVisibility(View.VISIBLE);
                holder.iv_tag3.setImageResource(R.drawable.homeitem_tag_xianshi);
            } else if (tag2.equals("10") || tag2.equals("11") || tag2.equals("13")) {
                holder.iv_tag3.setVisibility(View.VISIBLE);
                holder.iv_tag3.setImageResource(R.drawable.homeitem_tag_xinpin);
            }

        } else {
            // Otherwise tag2 uses iv_tag2, or iv_top for 3, 4 or 5. For example, tag1 1 with tag2
            // 3 shows xianding in iv_tag1 and top1 in iv_top.
            if (tag2.equals("1")) {
                holder.iv_tag2.setVisibility(View.VISIBLE);
                holder.iv_tag2.setImageResource(R.drawable.homeitem_tag_xianding);
            } else if (tag2.equals("2")) {
                holder.iv_tag2.setVisibility(View.VISIBLE);
                holder.iv_tag2.setImageResource(R.drawable.homeitem_tag_rexiao);
            } else if (tag2.equals("3")) {
                holder.iv_tag2.setVisibility(View.GONE);
                holder.iv_top.setVisibility(View.VISIBLE);
                holder.iv_top.setImageResource(R.drawable.homeitem_tag_top1);
            } else if (tag2.equals("4")) {
                holder.iv_tag2.setVisibility(View.GONE);
                holder.iv_top.setVisibility(View.VISIBLE);
                holder.iv_top.setImageResource(R.drawable.homeitem_tag_top2);
            } else if (tag2.equals("5")) {
                holder.iv_tag2.setVisibility(View.GONE);
                holder.iv_top.setVisibility(View.VISIBLE);
                holder.iv_top.setImageResource(R.drawable.homeitem_tag_top3);
            } else if (tag2.equals("6")) {
                holder.iv_tag2.setVisibility(View.VISIBLE);
                holder.iv_tag2.setImageResource(R.drawable.homeitem_tag_zhekou);
            } else if (tag2.equals("7")) {
                holder.iv_tag2.setVisibility(View.VISIBLE);
                holder.iv_tag2.setImageResource(R.drawable.homeitem_tag_xianshi);
            } else if (tag2.equals("10") || tag2.equals("11") || tag2.equals("13")) {
                holder.iv_tag2.setVisibility(View.VISIBLE);
                holder.iv_tag2.setImageResource(R.drawable.homeitem_tag_xinpin);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the items added through addItems.
        return items.size();
    }

    /**
     * Holds the card's child views, each looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_bg;
        public RelativeLayout rl_imgbg, rl_info;
        public ImageView iv_imgbg, iv_roomstate_img, iv_tag1, iv_tag2, iv_top, iv_tag3;
        public TextView tv_roomstate_text, tv_roomname, tv_roominfo, tv_dollsize, tv_roominfo2;

        MyViewHolder(View itemView) {
            super(itemView);
            ll_bg = (LinearLayout) itemView.findViewById(R.id.homeh5_recyitem_ll_bg);
            rl_imgbg = (RelativeLayout) itemView.findViewById(R.id.homeh5_recyitem_rl_imgbg);
            rl_info = (RelativeLayout) itemView.findViewById(R.id.homeh5_recyitem_rl_info);
            iv_imgbg = (ImageView) itemView.findViewById(R.id.homeh5_recyitem_iv_imgbg);
            iv_roomstate_img = (ImageView) itemView.findViewById(R.id.homeh5_recyitem_iv_roomstateimg);
            iv_tag1 = (ImageView) itemView.findViewById(R.id.homeh5_recyitem_iv_tag1);
            iv_tag2 = (ImageView) itemView.findViewById(R.id.homeh5_recyitem_iv_tag2);
            iv_top = (ImageView) itemView.findViewById(R.id.homeh5_recyitem_iv_top);
            iv_tag3 = (ImageView) itemView.findViewById(R.id.homeh5_recyitem_iv_tag3);
            tv_roomname = (TextView) itemView.findViewById(R.id.homeh5_recyitem_tv_roomname);
            tv_roominfo = (TextView) itemView.findViewById(R.id.homeh5_recyitem_tv_roominfo);
            tv_dollsize = (TextView) itemView.findViewById(R.id.homeh5_recyitem_tv_dollsize);
            tv_roominfo2=(TextView) itemView.findViewById(R.id.homeh5_recyitem_tv_roominfo2);
        }
    }

    /**
     * Appends every element of list to the end of items in iteration order and keeps duplicates.
     * The list must be non-null, and the RecyclerView is not notified here, so callers must call a
     * notify method before the new cards appear.
     */
    public void addItems(ArrayList<HomeH5EquipItem> list) {
        Iterator<HomeH5EquipItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            items.add(iterator.next());
        }
    }
}
