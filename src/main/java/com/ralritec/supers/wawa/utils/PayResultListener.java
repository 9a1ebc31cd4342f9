/*
 * Callbacks through which the payment flow reports success or a failure message.
 */
package com.ralritec.supers.wawa.utils;

public interface PayResultListener {

    void onSuccess(String msg);

    void onFail(String err);

}
