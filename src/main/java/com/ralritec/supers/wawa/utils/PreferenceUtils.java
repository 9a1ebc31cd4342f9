package com.ralritec.supers.wawa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    private static SharedPreferences sp(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static String getPrefString(Context c, String key, String def) {
        return sp(c).getString(key, def);
    }

    public static void setPrefString(Context c, String key, String value) {
        sp(c).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context c, String key, int def) {
        return sp(c).getInt(key, def);
    }

    public static void setPrefInt(Context c, String key, int value) {
        sp(c).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context c, String key, long def) {
        return sp(c).getLong(key, def);
    }

    public static void setSettingLong(Context c, String key, long value) {
        sp(c).edit().putLong(key, value).apply();
    }
}
