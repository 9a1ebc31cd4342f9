/*
 * Holds one string code behind a plain getter and setter.
 */
package com.ralritec.supers.wawa.infos;

public class AdinInfo {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
