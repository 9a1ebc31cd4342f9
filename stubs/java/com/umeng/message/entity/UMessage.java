// Stand-in for the Umeng push SDK: a pushed message; custom holds the payload text.
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
