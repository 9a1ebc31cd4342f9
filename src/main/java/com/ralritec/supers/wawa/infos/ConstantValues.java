/*
 * Collects the address strings the app uses to reach its servers. Most entries hold only a query
 * string naming a controller and an action, so they need a base address in front. A few entries
 * are complete addresses used as they stand. The VIRTUAL entries and the update entry end in an
 * empty parameter that callers must fill.
 */
package com.ralritec.supers.wawa.infos;

/**
 * Declared as an interface, so every field is implicitly public, static and final; the explicit
 * modifiers add nothing and no value can change at runtime.
 */
public interface ConstantValues {
    /**
     * A full base address; entries that begin with a question mark hold only the query part and
     * need a base like this in front.
     */
    public static String COMMON="http://wx.api.dollmachine.example/";
    public static String COMMON_PIC="http://www.dollmachine.example";
    /**
     * Ends with an empty token parameter, so callers append the token value directly.
     */
    public static String VIRTUAL="http://www.dollmachine.example/testApp/index.html?token=";
    public static String VIRTUAL_HOMEH5ROOM="http://www.dollmachine.example/webview/game/index.html?token=";
    public static String VIRTUAL_ACTIVEH5="http://www.dollmachine.example/webview/events/index.html?token=";
    public static String CHECK_TOKEN="?c=index&a=appCheckToken";//检测token
    public static String LOGIN_WX="?c=index&a=wxAppLogin";//微信登录
    public static String LOGIN_WX_INFO="?c=index&a=wxAppMainData";//微信登录后获取信息
    public static String USERCOIN="?c=user&a=getUserCoin";//刷新用户的硬币数
    public static String ANOUNCE="?c=index&a=appAnounce";//公告
    public static String DAYLOGIN="?c=prize&a=signInfo";//登陆有礼
    public static String GETLOGINAWARD="?c=prize&a=sign";//获取登陆有礼
    public static String HOURRANK="?c=hour&a=rank";//时时排行榜
    public static String DAILYRANK="?c=act&a=dailyRank";// 今日排行榜
    public static String YESDAILYRANK="?c=act&a=yesDailyRank";
    public static String TOPBARLIST="?c=index&a=appBanner";//上方轮播广告
    public static String GAMECOMPLAIN="?c=user&a=appealArClipLog";//申诉
    public static String GAMERECORDLIST="?c=user&a=getArClipLog";//对战记录
    /**
     * Unlike the query-only entries, this is a complete address on another host and is used as it
     * stands.
     */
    public static String ROOMLIST="http://arproxy.api.dollmachine.example/?c=api&a=EquipList";//首页房间列表
    /**
     * Starts with a path segment before the query, so the base in front must end with a slash.
     */
    public static String DOLLHISTORY="AppGo?c=index&a=wxAppDollHistory";//抓取历史
    public static String EXCHANGEDOLL="?c=dollExchange&a=dollExchange";//兑换抓取
    public static String EXCHANGEDOLLINFO="?c=dollexchange&a=dollExchangeInfo";//兑换信息
    public static String SOCIALINFO="?c=prize&a=socialInfo";//社保福利信息
    public static String MAILLIST="?c=mail&a=mailList";//邮件列表
    public static String MAIL_GET="?c=mail&a=recAttachment";//获取
    public static String MAIL_DELETE="?c=mail&a=delMail";//邮件删除
    public static String MACHINE_CATCH="?c=index&a=equipCatchLog";//捉中日志
    public static String MACHINE_DOLLINFO="?c=user&a=equipInfo";//设备对应娃娃
    public static String PICKUP_RECORDS="?c=user&a=pickUpRecords";//提货记录
    public static String PICKUP_DOLL="?c=user&a=pickUpDoll";//提货
    public static String MINE_DOLLS="?c=user&a=mineDolls";//我的娃娃
    public static String SELL_DOLL="?c=Dollexchange&a=sellDoll";//出售娃娃
    public static String PLAYERSHOW="?c=user&a=getPlayerShowPage";//玩家秀
    /**
     * Points to a static configuration file rather than to an API action.
     */
    public static String WWJPAY_LIST="http://www.dollmachine.example/config/allconfig_1.json";//充值列表
    public static String WWJPAY_ORDER="?c=user&a=iPayNowAppPrePay";//预支付订单
    public static String BINDFRIEND="?c=friend&a=bindFriend";//绑定好友
    public static String LITTLEPAYSTATE="?c=user&a=littlePayStat";//小额支付状态
    public static String HOMEH5LIST="?c=user&a=equipList";//机台列表
    public static String LINESERVICE="http://q.url.cn/EXAMPLE?_type=wpa&qidian=true";//在线客服
    /**
     * A WebSocket address with an explicit port, used for a lasting connection rather than single
     * requests.
     */
    public static String WEBSOCKET_URL="ws://app.api.dollmachine.example:8899/game";
    /**
     * The only entry here that is not an address.
     */
    public static String ANDROID_CLIENT = "android_v1";//客户端类型
    /**
     * Ends in an empty time parameter, so callers append a value.
     */
    public static String UPDATE_VERSION = "https://static.dollmachine.example/app/android1.json?time=";//更新版本
    public static String TENCENTYUN_TOOL = "http://arproxy.api.dollmachine.example/?c=api&a=reportRepair";//上报报修
}
