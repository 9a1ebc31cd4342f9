/*
 * Binds a list of doll entries to recycled cells, each holding a cover image and an overlay mark.
 * The cover is shown in full colour when the doll's count is above zero and in greyscale
 * otherwise. Tapping the cover opens a confirm dialog chosen by the entry's shelves value. For
 * shelves 1 the dialog launches PlayGameActivity for that doll. For shelves 0 it shows the mark
 * and returns to MainTabActivity. Cover URLs are used as-is when they start with "http"; otherwise
 * they are prefixed with the "homecdndomain" preference.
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

import com.bumptech.glide.Glide;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.infos.TupuDollsInfo;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

public class TuPuDollsAdapter extends BaseAdapter{

    /**
     * Replaced by the constructor argument, which may be null.
     */
    private List<TupuDollsInfo> tupuDollsInfos = new ArrayList<>();
    private Context context;
    private int allcount = 0;
    public TuPuDollsAdapter(Context context, List<TupuDollsInfo> tupuDollsInfos){
        this.context = context;
        this.tupuDollsInfos = tupuDollsInfos;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the framework never calls getItem or getView while the
        // list is null.
        return tupuDollsInfos != null ? tupuDollsInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return tupuDollsInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row slot, not the doll, when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh cell is inflated and its two image views are looked up once and cached in the
        // tag. A recycled cell reuses the cached holder, so everything below must reset state left
        // by the cell's previous row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doll_atlas, null);
            viewHolder.ivAtlasCover = (ImageView) convertView.findViewById(R.id.ivAtlasCover);
            viewHolder.ivAtlasMark = (ImageView) convertView.findViewById(R.id.ivAtlasMark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TupuDollsInfo tupuDollsInfo = tupuDollsInfos.get(position);

        // Stays empty when the picture path is relative and no CDN domain is stored.
        String picuri = "";
        // Each branch installs its own listener, overwriting the one left on a recycled cell.
        // Shelves values other than 0 or 1 change neither the listener nor the mark visibility, so
        // both keep whatever the recycled cell had.
        if (tupuDollsInfo.getShelves() == 1) {
            viewHolder.ivAtlasMark.setVisibility(View.GONE);
            // A count above zero means the doll has been caught before, so the dialog offers to
            // catch more. Both dialogs in this branch launch the same game screen.
            if(tupuDollsInfo.getCount()>0){
                viewHolder.ivAtlasCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("您已经抓到过这个娃娃，获得荣誉勋章，是否再抓几只跟她作伴呢？");
                        builder.setNegativeButton("稍后", null);
                        builder.setPositiveButton("马上去抓", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The game screen receives the mode "play2", the doll's eid and
                                // its name as the title.
                                Intent intent = new Intent(context, PlayGameActivity.class);
                                intent.putExtra("type", "play2");
                                intent.putExtra("eid", tupuDollsInfo.getEid());
                                intent.putExtra("title", tupuDollsInfo.getName());
                                context.startActivity(intent);
                            }
                        });
                        builder.show();
                    }
                });
            } else {
                viewHolder.ivAtlasCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("您还未抓到该娃娃，是否现在去抓？");
                        builder.setNegativeButton("稍后", null);
                        builder.setPositiveButton("马上去抓", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(context, PlayGameActivity.class);
                                intent.putExtra("type", "play2");
                                intent.putExtra("eid", tupuDollsInfo.getEid());
                                intent.putExtra("title", tupuDollsInfo.getName());
                                context.startActivity(intent);
                            }
                        });
                        builder.show();
                    }
                });
            }

        } else if (tupuDollsInfo.getShelves() == 0) {
            // A shelves value of 0 shows the mark. Its dialog sends the user back to the main tab
            // instead of a game.
            viewHolder.ivAtlasMark.setVisibility(View.VISIBLE);
            viewHolder.ivAtlasCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("该娃娃已经下架了，您是否希望去抓其他的娃娃试试手气？");
                    builder.setNegativeButton("稍后", null);
                    builder.setPositiveButton("马上去抓", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setClass(context, MainTabActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                            // MainTabActivity in the task, so it comes back on top rather than
                            // being stacked again.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                    builder.show();
                }
            });
        }

        // The CDN value and the relative path are joined with no separator. For example, CDN "C"
        // and pic "/a.png" give "C/a.png", so one of them must carry the slash.
        if (!tupuDollsInfo.getPic().startsWith("http")) {
            String cdn = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            if (cdn != null && !cdn.isEmpty()) {
                picuri = cdn + tupuDollsInfo.getPic();
            }
        } else {
            picuri = tupuDollsInfo.getPic();
        }


        // Both loads fall back to default_img on error and fit the image inside the view. The
        // greyscale transformation is applied only to dolls with a count of zero or less.
        if(tupuDollsInfo.getCount()>0){
            Glide.with(context).load(picuri).error(R.drawable.default_img).fitCenter().into(viewHolder.ivAtlasCover);
        } else {
            Glide.with(context).load(picuri).error(R.drawable.default_img).fitCenter().bitmapTransform(new GrayscaleTransformation(context)).into(viewHolder.ivAtlasCover);
        }
        return convertView;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    /**
     * Caches the cover and mark views of one inflated cell so that recycling avoids repeated
     * findViewById calls.
     */
    class ViewHolder{
        public ImageView ivAtlasCover;
        public ImageView ivAtlasMark;
    }
}
