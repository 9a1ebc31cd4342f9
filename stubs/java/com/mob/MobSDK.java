// Stand-in for the MobSDK set-up call of ShareSDK: nothing to set up (no-op).
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
