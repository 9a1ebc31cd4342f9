/*
 * Mutable record for one doll entry: an int eid, the name and pic strings, and the count and
 * shelves ints described on their fields, each with a plain getter and setter.
 */
package com.ralritec.supers.wawa.infos;

public class TupuDollsInfo {

    private int eid;
    private String name;
    private String pic;
    private int count;//抓中次数
    private int shelves;//1在架，0下架

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getShelves() {
        return shelves;
    }

    public void setShelves(int shelves) {
        this.shelves = shelves;
    }
}
