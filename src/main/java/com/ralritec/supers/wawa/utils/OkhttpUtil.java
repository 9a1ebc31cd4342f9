package com.ralritec.supers.wawa.utils;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkhttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static void post(String url, JSONObject params, Callback callback) {
        RequestBody body = RequestBody.create(TYPE_JSON, params.toJSONString());
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    public static void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
