/*
 * Plain mutable holder for one user's account data: identity strings, several long counters and
 * two int flags, each reached only through a getter and setter pair that stores or returns the
 * value unchanged, with no checks and no defaults beyond Java's own (null, 0).
 */
package com.ralritec.supers.wawa.infos;

/**
 * description：用户信息结构体
 */

public class UserInfo {

    private String uid;//用户ID
    private String username;//用户名
    private String nickname;//用户昵称
    private String headimg;//用户头像
    /**
     * The long counters start at 0 when never set, and no setter rejects negative values.
     */
    private long coin;//娃娃币
    private long coupon;//优惠卷
    private long balance;//用户余额
    private long integrate;//用户积分
    private long taskScore;//任务分数
    private String inviteCode;//邀请码
    /**
     * The underscore is part of the field name and the accessor names, so renaming any of them
     * changes the name that reflection-based mapping sees.
     */
    private String from_uid;//从哪里来
    /**
     * The creation time is kept as text and never parsed, so its format is whatever was passed to
     * setCdate.
     */
    private String cdate;//创建时间
    /**
     * This flag is an int, not a boolean: the comment names 1 and 0, but setIsPay stores any int
     * as given.
     */
    private int isPay;//1:充值过，0:没充值
    private String openid;//微信openid
    /**
     * This is an int flag like isPay, and it reads 0 if it was never set.
     */
    private int show1ad;//是否显示一块广告，刚进APP时

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getCoupon() {
        return coupon;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getIntegrate() {
        return integrate;
    }

    public void setIntegrate(long integrate) {
        this.integrate = integrate;
    }

    public long getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(long taskScore) {
        this.taskScore = taskScore;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getShow1ad() {
        return show1ad;
    }

    public void setShow1ad(int show1ad) {
        this.show1ad = show1ad;
    }
}
