package com.ralritec.supers.wawa.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    // ms epoch -> "yyyy-MM-dd HH:mm"
    public static String timedate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
