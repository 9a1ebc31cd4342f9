// Stand-in for ShareSDK: hands out the WeChat sign-in/share stand-in platforms.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
