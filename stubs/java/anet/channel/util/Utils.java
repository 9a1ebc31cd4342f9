// Stand-in for the push channel's Utils: holds the application context once PushAgent is set up.
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context context;
}
