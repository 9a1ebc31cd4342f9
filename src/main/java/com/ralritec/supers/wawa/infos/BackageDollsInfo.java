/*
 * Plain data holder for one doll entry: a numeric wawa id, a text description, a picture reference
 * and a count. The accessors only store and return values with no validation, and unset ints read
 * as 0.
 */
package com.ralritec.supers.wawa.infos;

public class BackageDollsInfo {

    private int wawa_id;
    private String content;
    private String wawa_pic;
    private int num;

    public int getWawa_id() {
        return wawa_id;
    }

    public void setWawa_id(int wawa_id) {
        this.wawa_id = wawa_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWawa_pic() {
        return wawa_pic;
    }

    public void setWawa_pic(String wawa_pic) {
        this.wawa_pic = wawa_pic;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
