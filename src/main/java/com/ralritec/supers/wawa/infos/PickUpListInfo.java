/*
 * Mutable record for one pick-up request: the item name, a status code, the courier name, the
 * tracking number and ptime. Every field except status is a string.
 */
package com.ralritec.supers.wawa.infos;

public class PickUpListInfo {

    private String name;
    private int status;//10审核中，20配货中，30已发货
    /**
     * Express and express_no are plain strings; nothing checks that they are filled in when status
     * is 30.
     */
    private String express;
    private String express_no;
    private String ptime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }
}
