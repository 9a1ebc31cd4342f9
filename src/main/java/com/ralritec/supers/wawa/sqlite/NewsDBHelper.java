package com.ralritec.supers.wawa.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Messages shown in NewsActivity; status 0 = unread.
public class NewsDBHelper extends SQLiteOpenHelper {

    public NewsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table news_table (id integer primary key autoincrement, title text, content text,"
                + " type integer, data text, \"desc\" text, keys text, value text, ctime integer,"
                + " newsid integer, status integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
