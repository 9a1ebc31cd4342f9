/*
 * Wraps android.util.Log with level-named helpers that share one gate constant. Two more helpers
 * log through those wrappers: one dumps an accessibility event field by field, and the other
 * splits a long message into fixed-size pieces.
 */
package com.ralritec.supers.wawa.utils;

import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class LogUtil {

    /**
     * 日志级别
     */
    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int NOTHING = 6;

    /**
     * Every helper compares only this value with NOTHING. Any level below NOTHING turns all five
     * helpers on, and NOTHING turns them all off; the levels in between do not filter one by one.
     */
    private static final int LOGLEVEL = VERBOSE;

    public static void v(String tag, String msg) {
        if (LOGLEVEL < NOTHING) {
            Log.v(tag, msg);
        }

    }

    public static void d(String tag, String msg) {
        if (LOGLEVEL < NOTHING) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGLEVEL < NOTHING) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGLEVEL < NOTHING) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGLEVEL < NOTHING) {
            Log.e(tag, msg);
        }
    }

    /**
     * Logs the event's package, class, description and numeric type at info level. It then logs a
     * name for the listed types, or a fallback line for any other type, then each text item, all
     * framed by separator lines.
     */
    public static void printEventLog(String TAG,AccessibilityEvent event){
        i(TAG,"-------------------------------------------------------------");
        final int eventType = event.getEventType();
        i(TAG,"PackageName:" + event.getPackageName());
        i(TAG,"Source Class:" + event.getClassName());
        i(TAG,"Description:" + event.getContentDescription());
        i(TAG,"Event Type(int):" + eventType);
        switch (eventType) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED: {
                i(TAG,"event type:TYPE_NOTIFICATION_STATE_CHANGED");
                break;
            }
            case AccessibilityEvent.TYPE_VIEW_CLICKED: {
                i(TAG,"event type:TYPE_VIEW_CLICKED");
                break;
            }
            case AccessibilityEvent.TYPE_GESTURE_DETECTION_END: {
                i(TAG,"event type:TYPE_GESTURE_DETECTION_END");
                break;
            }
            case AccessibilityEvent.TYPE_GESTURE_DETECTION_START: {
                i(TAG,"event type:TYPE_VIEW_ACCESSIBILITY_FOCUSED");
                break;
            }
            case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED: {
                i(TAG,"event type:TYPE_VIEW_ACCESSIBILITY_FOCUSED");
                break;
            }
            case AccessibilityEvent.TYPE_VIEW_SCROLLED: {
                i(TAG,"event type:TYPE_VIEW_SCROLLED");
                break;
            }
            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED: {
                i(TAG,"event type:TYPE_VIEW_TEXT_CHANGED");
                break;
            }
            case AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED: {
                i(TAG,"event type:TYPE_VIEW_TEXT_SELECTION_CHANGED");
                break;
            }
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED: {
                i(TAG,"event type:TYPE_WINDOW_CONTENT_CHANGED");
                break;
            }
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: {
                i(TAG,"event type:TYPE_WINDOW_STATE_CHANGED");
                break;
            }

            default: {
                i(TAG,"no listen event");
            }
        }

        // getText may hold several items, and each is logged on its own line.
        final List<CharSequence> texts = event.getText();
        for (CharSequence text : texts) {
            i(TAG,"text:" + text);
        }
        i(TAG,"-------------------------------------------------------------");
    }

    /**
     * Logs a long message in pieces of showCount characters under the fixed tag "TAG", recursing
     * while more than showCount characters remain. Example: 10 characters with showCount 4 log
     * characters 0 to 4, then recurse on the last 6, which log 4 more and then the final 2.
     */
    public static void showLogCompletion(String log, int showCount) {
        if (log.length() > showCount) {
            String show = log.substring(0, showCount);
            LogUtil.i("TAG", "------" + show);

            if ((log.length() - showCount) > showCount) {//剩下的文本还是大于规定长度
                String partLog = log.substring(showCount, log.length());
                showLogCompletion(partLog, showCount);
            } else {
                String surplusLog = log.substring(showCount, log.length());
                LogUtil.i("TAG", "" + surplusLog);
            }

        } else {
            LogUtil.i("TAG", "" + log);
        }
    }

}
