/*
 * Plain data holder for one box entry: an id, a name, an icon, the points needed, a day count, a
 * status code, a creation time kept as text and an open count. need_point and open_count are
 * longs, so they can hold values beyond int range. The other fields are ints or strings stored as
 * given. The accessors only store and return values with no checks, and numbers read as 0 until
 * set.
 */
package com.ralritec.supers.wawa.infos;

public class OpenBoxInfo {

    private int id;
    private String box_name;
    private String box_icon;
    private long need_point;
    private int day_count;
    private int status;
    private String create_time;
    private long open_count;

    public String getBox_icon() {
        return box_icon;
    }

    public void setBox_icon(String box_icon) {
        this.box_icon = box_icon;
    }

    public String getBox_name() {
        return box_name;
    }

    public void setBox_name(String box_name) {
        this.box_name = box_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getNeed_point() {
        return need_point;
    }

    public void setNeed_point(long need_point) {
        this.need_point = need_point;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getOpen_count() {
        return open_count;
    }

    public void setOpen_count(long open_count) {
        this.open_count = open_count;
    }
}
