/*
 * Plain data holder for one entry: taocanId, two money amounts, a type, an inc value, a gold count
 * and two text fields. money and showMoney are binary floats, so a value such as 0.1 is kept only
 * approximately and exact equality checks can fail. The accessors only store and return values
 * with no validation.
 */
package com.ralritec.supers.wawa.infos;

public class PayTaocanInfo {

    private int taocanId;
    private float money;
    private float showMoney;
    private int type;
    private int inc;
    private int gold;
    private String info;
    private String quota;

    public int getTaocanId() {
        return taocanId;
    }

    public void setTaocanId(int taocanId) {
        this.taocanId = taocanId;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getShowMoney() {
        return showMoney;
    }

    public void setShowMoney(float showMoney) {
        this.showMoney = showMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInc() {
        return inc;
    }

    public void setInc(int inc) {
        this.inc = inc;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }
}
