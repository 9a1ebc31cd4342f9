// Stand-in for ShareSDK's PlatformDb: the signed-in account's values (token and profile keys).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, Object> data = new HashMap<>();

    public String getToken() {
        return get("token");
    }

    public String get(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }
}
