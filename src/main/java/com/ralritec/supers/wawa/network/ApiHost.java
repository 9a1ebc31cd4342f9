/*
 * Network helpers: toSubscribe runs a request Observable on the io scheduler and delivers its
 * events on the Android main thread, and three Func1 classes unwrap response envelopes inside map.
 * Each function throws ApiException(-1, ...) for a null envelope and ApiException(resultCode,
 * resultMsg) when resultCode is not SUCCEED, and otherwise returns the payload. In RxJava 1 an
 * exception thrown inside map reaches the subscriber's onError.
 */
package com.ralritec.supers.wawa.network;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description：执行HTTP请求方法
 */

public class ApiHost {
    /**
     * 服务器地址
     */
    public static String HOST = "https://api.example/";
    //请求成功的值
    public static int SUCCEED = 0;
    //重新登录的值
    public static int TOKEN_TIMEOUT = 2;

    //添加线程管理并订阅
    public static void toSubscribe(Observable o, Subscriber s) {
        // In RxJava 1, subscribe calls the subscriber's onStart on the calling thread before the
        // io work begins, so MySubcriber can fill its map and show its dialog first.
        o.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    //数据校验
    public static class ObjectRespFunc<T> implements Func1<ObjectResponse<T>, T> {
        @Override
        public T call(ObjectResponse<T> objResp) {
            if (objResp == null) {
                throw new ApiException(-1, "服务器升级维护中...");
            }
            // For example, resultCode 2 (TOKEN_TIMEOUT) becomes an ApiException with code 2, while
            // resultCode 0 lets data through.
            if (ApiHost.SUCCEED != objResp.resultCode) {
                throw new ApiException(objResp.resultCode, objResp.resultMsg);
            }

            return objResp.data;
        }
    }

    //数据校验
    public static class ObjArrRespFunc<V, R extends ObjArrResponse<V>> implements Func1<ObjectResponse<R>, List<V>> {
        @Override
        public List<V> call(ObjectResponse<R> objResp) {
            if (objResp == null) {
                throw new ApiException(-1, "服务器升级维护中...");
            }
            if (ApiHost.SUCCEED != objResp.resultCode) {
                throw new ApiException(objResp.resultCode, objResp.resultMsg);
            }

            // This unwraps two levels, first the envelope and then the list holder that getList
            // reads.
            return objResp.data.getList();
        }
    }

    //数据校验
    public static class ArrayRespFunc<T> implements Func1<ArrayResponse<T>, List<T>> {
        @Override
        public List<T> call(ArrayResponse<T> arrayResp) {
            if (arrayResp == null) {
                throw new ApiException(-1, "服务器升级维护中...");
            }
            if (ApiHost.SUCCEED != arrayResp.resultCode) {
                throw new ApiException(arrayResp.resultCode, arrayResp.resultMsg);
            }
            // The list is returned as it is, so a null data field is passed on as null.
            return arrayResp.data;
        }
    }
}
