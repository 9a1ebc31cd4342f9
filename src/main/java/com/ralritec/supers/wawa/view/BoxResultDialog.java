package com.ralritec.supers.wawa.view;

import android.content.Context;

/**
 * Box result: the coins won, shown like the other rewards (amount / 100).
 */
public class BoxResultDialog extends InviteResultDialog {

    public BoxResultDialog(Context context, long getFee) {
        super(context, "宝箱奖励+" + getFee / 100);
    }
}
