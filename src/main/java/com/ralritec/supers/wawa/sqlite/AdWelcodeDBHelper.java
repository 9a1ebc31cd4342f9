package com.ralritec.supers.wawa.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Ad welfare codes; the newest row holds the day and count for the 3-a-day rule.
public class AdWelcodeDBHelper extends SQLiteOpenHelper {

    public AdWelcodeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // code is unique so MyApp's seed row is stored only once, not as the newest row at each launch.
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table adwelcode_table (id integer primary key autoincrement, code text unique,"
                + " time text, times integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
