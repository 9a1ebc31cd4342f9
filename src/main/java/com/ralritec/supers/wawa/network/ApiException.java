/*
 * Unchecked exception that pairs a server error code with its message.
 */
package com.ralritec.supers.wawa.network;

public class ApiException extends RuntimeException {
    public int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
