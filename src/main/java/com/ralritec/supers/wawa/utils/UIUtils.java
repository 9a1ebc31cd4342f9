package com.ralritec.supers.wawa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ralritec.supers.wawa.base.MyApp;

public class UIUtils {

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(String msg, Context c) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(int dp) {
        float density = MyApp.applicationContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
