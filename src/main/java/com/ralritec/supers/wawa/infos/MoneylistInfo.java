/*
 * One money record with public fields and getters but no setters, so values are written straight
 * into the fields.
 */
package com.ralritec.supers.wawa.infos;

public class MoneylistInfo {

    public long get_money;
    public String description;
    public String create_time;

    public long getGet_money() {
        return get_money;
    }

    public String getDescription() {
        return description;
    }

    public String getCreate_time() {
        return create_time;
    }
}
