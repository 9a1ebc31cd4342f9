package com.ralritec.supers.wawa.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void showProgressDlg(Context c, String msg) {
        dismissProgressDlg();
        dialog = new ProgressDialog(c);
        dialog.setMessage(msg);
        dialog.show();
    }

    public static void dismissProgressDlg() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
