/*
 * Mutable record for one achievement entry: a numeric id and type, a medal name, the min_count and
 * get_fee integers, and a claim status. The accessor names keep their underscores, so their bean
 * property names match snake_case keys such as medal_name.
 */
package com.ralritec.supers.wawa.infos;

public class AchievementListInfo {

    private int id;
    private int type;
    private String medal_name;
    private int min_count;
    private int get_fee;
    private int status;//-1不可领取，0可领取，1已领取

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public int getMin_count() {
        return min_count;
    }

    public void setMin_count(int min_count) {
        this.min_count = min_count;
    }

    public int getGet_fee() {
        return get_fee;
    }

    public void setGet_fee(int get_fee) {
        this.get_fee = get_fee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
