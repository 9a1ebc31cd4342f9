package com.ralritec.supers.wawa.utils;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

public class ViewUtil {

    // True, with msg toasted, when the field is empty.
    public static boolean checkEditEmpty(EditText et, String msg) {
        if (TextUtils.isEmpty(et.getText())) {
            Toast.makeText(et.getContext(), msg, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
