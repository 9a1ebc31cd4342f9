package com.ralritec.supers.wawa.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

public class T {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void showShort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // Common request body: user token plus device fields.
    public static JSONObject commonJson(Context c) {
        JSONObject j = new JSONObject();
        j.put("userToken", PreferenceUtils.getPrefString(c, "userToken", ""));
        j.put("imsi", DeviceUtil.getIMSI(c));
        j.put("imei", DeviceUtil.getIMEI(c));
        j.put("system_type", "android");
        j.put("client_version", ApkUtil.getVersionCode(c) + "");
        j.put("channel_type", "1");
        j.put("model", Build.MODEL);
        j.put("system_version", Build.VERSION.SDK_INT + "");
        return j;
    }
}
