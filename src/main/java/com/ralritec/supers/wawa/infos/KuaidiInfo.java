/*
 * One tracking step as two strings, time and context, which KuaiDiAdapter copies unchanged into a
 * row's two TextViews.
 */
package com.ralritec.supers.wawa.infos;

public class KuaidiInfo {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
