// Stand-in for the Umeng common SDK set-up: nothing to configure (no-op).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
