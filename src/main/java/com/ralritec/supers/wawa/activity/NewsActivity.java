/*
 * Lists stored messages from a local SQLite table in a one-column grid, or shows an empty-message
 * text when the table has no rows. onCreate binds the views and calls initData once. initData
 * reads the table, builds NewsInfo objects, sets the adapter and closes the cursor and database.
 * It then shows a banner ad, which onDestroy removes.
 */
package com.ralritec.supers.wawa.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.analytics.sdk.Adx_Tool;
import com.umeng.analytics.MobclickAgent;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.NewsAdapter;
import com.ralritec.supers.wawa.base.BaseTopActivity;
import com.ralritec.supers.wawa.infos.NewsInfo;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;
import com.ralritec.supers.wawa.utils.CheckAndGet;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseTopActivity {
    GridView newsView;
    TextView nomsg;
    Activity mActivity;
    /**
     * Rebuilt on every initData call; holds one NewsInfo per row, in cursor order.
     */
    List<NewsInfo> newsInfos = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initTopBar("我的消息");
        mActivity = this;
        newsView = (GridView) findViewById(R.id.newsView);
        nomsg = (TextView) findViewById(R.id.nomsg);
        initData();
    }


    /**
     * Queries every row of news_table ordered by id descending, so rows with larger ids come
     * first. Only title, content, data, desc, keys, value, type and ctime are copied into each
     * NewsInfo.
     */
    private void initData() {
        NewsDBHelper dbHelper = new NewsDBHelper(this, "news_db", null, 1);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("news_table",
                new String[]{"status", "id", "title", "content", "type", "data", "desc", "keys", "value", "ctime", "newsid"},
                null,
                null,
                null,
                null,
                " id DESC");
        newsInfos = null;
        newsInfos = new ArrayList<>();
        // With zero rows the empty text is shown and the grid hidden; the copy loop runs only when
        // there is at least one row.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                NewsInfo newsInfo = new NewsInfo();

                newsInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                newsInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                newsInfo.setData(cursor.getString(cursor.getColumnIndex("data")));
                newsInfo.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                newsInfo.setKeys(cursor.getString(cursor.getColumnIndex("keys")));
                newsInfo.setValue(cursor.getString(cursor.getColumnIndex("value")));
                newsInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                newsInfo.setCtime(cursor.getLong(cursor.getColumnIndex("ctime")));
                newsInfos.add(newsInfo);
            }
            if (newsInfos != null && newsInfos.size() > 0) {
                newsView.setVisibility(View.VISIBLE);
                nomsg.setVisibility(View.GONE);
                NewsAdapter newsAdapter = new NewsAdapter(this, newsInfos);
                // One column with 15px vertical spacing makes the grid read as a list.
                newsView.setNumColumns(1);
                newsView.setHorizontalSpacing(1);
                newsView.setVerticalSpacing(15);
                newsView.setAdapter(newsAdapter);
            } else {
                nomsg.setVisibility(View.VISIBLE);
                newsView.setVisibility(View.GONE);
            }
        } else {
            nomsg.setVisibility(View.VISIBLE);
            newsView.setVisibility(View.GONE);
        }
        // The cursor and database are closed only after every row has been copied into NewsInfo
        // objects for the adapter.
        cursor.close();
        database.close();
        // The banner shown here is taken down in onDestroy.
        CheckAndGet checkAndGet=new CheckAndGet();
        checkAndGet.showbannerAd(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        /**友盟统计*/
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    String TAG = "NewsActivity";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Adx_Tool.adBannerRemove(this);
    }
}
