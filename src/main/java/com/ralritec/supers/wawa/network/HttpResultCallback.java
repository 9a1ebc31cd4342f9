/*
 * Request lifecycle callback; MySubcriber forwards its completion, error and item events.
 */
package com.ralritec.supers.wawa.network;

/**
 * description：HTTP回调
 */

public interface HttpResultCallback<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);

    void onStart();
}
