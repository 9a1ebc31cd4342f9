package com.ralritec.supers.wawa.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

    public static int getVersionCode(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
