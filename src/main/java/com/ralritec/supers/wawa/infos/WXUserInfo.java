/*
 * Mutable profile record with eight fields. Openid, unionid, nickname, sex and headimgurl have
 * getters, while province, city and country can only be set.
 */
package com.ralritec.supers.wawa.infos;

// The WeChat profile from the sign-in result, sent on to /AppLogin.
public class WXUserInfo {

    /**
     * In WeChat, an openid is specific to one app, while a unionid is shared across the apps of
     * the same developer account.
     */
    private String openid;
    private String unionid;
    private String nickname;
    private int sex;//1男
    private String headimgurl;
    private String province;
    private String city;
    private String country;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * These three location fields have no getters, so a serializer that works from getters does
     * not output them.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
