package com.ralritec.supers.wawa.infos;

public class CoinLogInfo {

    public double get_money;
    public String description;
    public String create_time;

}
