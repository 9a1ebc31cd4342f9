package com.ralritec.supers.wawa.utils;

import okhttp3.Callback;

// Express lookup requests; same client as OkhttpUtil.
public class Okhttp2Util {

    public static void get(String url, Callback callback) {
        OkhttpUtil.get(url, callback);
    }
}
