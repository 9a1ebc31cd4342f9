/*
 * Holds server endpoint constants. API_URL is built from D_NAME, and the path constants are
 * appended to it by callers, as BaseUserInfoData does with USERACCOUNT and ADWELCODE. EXPRESS_NAME
 * is a separate full URL ending in "type=", and APP_PLAY_GAME ends in "?eid=", so callers append a
 * value to each.
 */
package com.ralritec.supers.wawa.base;

/**
 * Every field is a compile-time String constant, so its value is inlined into callers and changing
 * one means recompiling every class that uses it.
 */
public class Config {
    // 交互的域名
    public static final String D_NAME = "https://doll-api.example";

//    #Api
        public static final String API_URL = D_NAME + "/api/game/doll";

    //    搜索快递单号的接口接口
    public static final String EXPRESS_NAME = "https://www.kuaidi100.com/query?type=";
    public static final String APP_LOGIN = "/AppLogin";         //登录
    public static final String GETTOKEN = "/token";       // 获取token
    public static final String APP_CHECK = "/appCheckToken"; //检查token有效性的接口
    public static final String WAWAPOST = "/wawa/post/app";  //app发货接口
    public static final String USERACCOUNT = "/user/account";                 //用户金币账户信息

    //     用户娃娃包裹的接口
    public static final String WAWAPACKAGE = "/user/wawa/list";

    //     用户购买娃娃币或者优惠券的信息接口
    public static final String PAYINFO = "/recharge/package";       //获取用户充值信息列表接口
    public static final String STATEPAY = "/payment/recharge/app"; //提交充值订单接口

    //     任务中心接口
    public static final String GETSIGN = "/user/checkin/update";    //签到
    public static final String INVITATIONCODE = "/invite/friend/code";      //邀请码
    public static final String DAILYTASKLIST = "/user/task/app";               //每日任务列表
    public static final String ACHIEVEMENT = "/achievement";        //获取成就列表 （未完成 已完成）
    public static final String COMPLETEDACHIEVEMENT = "/completedachievement";  //已完成成就
    public static final String SIGNININFO = "/user/checkin/info";   //签到信息

    public static final String INVITATINFO = "/invite/info";        //邀请好友信息统计
    public static final String INVITATAWARD = "/invite/award";     //邀请记录结算
//     完成任务奖励领取接口
    public static final String COMPLETEDTASK = "/user/task/app/update";                         //完成每日任务列表

    /**
     * A bare path with no comment of its own; like its neighbours, it becomes a full endpoint only
     * when appended to API_URL.
     */
    public static final String MONEYLIST = "/user/account/record";

    public static final String HOME_BANNER = "/home/banner";
    public static final String HOME_WAWA_LIST = "/home/wawa/list";
    /**
     * A caller appends a doll's eid directly after "?eid=" with no further encoding here.
     */
    public static final String APP_PLAY_GAME = "/doll/super/index.html?eid=";

    public static final String GAMERECORD = "/play/record";
    //领取激活码
    public static final String WELFARECODE = "/user/welfare/code";

    public static final String BOXINFOLIST = "/boxinfolist";
    public static final String OPENBOX = "/openbox";
//    获取图谱

    public static final String TUPU = "/user/equip/list";

    public static final String WAWAPOSTLIST = "/user/post/list";        //发货记录

    public static final String WAWASELL = "/wawa/sell";  //添加娃娃出售订单

    /**
     * Used by BaseUserInfoData.getAdWelcode, which posts the common JSON parameters to API_URL
     * plus this path.
     */
    public static final String ADWELCODE = "/user/welfare/adcode";//激活码


}
