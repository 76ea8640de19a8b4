/*
 * Wraps android.util.Log calls behind AppConfig.isLog, which is read on every call, so changing it
 * at runtime takes effect at once. Overloads without a tag use TAG.
 */
package com.evtanix.mobile.util;

import android.util.Log;

import com.evtanix.mobile.AppConfig;

/**
 * Log shortcuts over android.util.Log; silent when AppConfig.isLog is false.
 */
public class L {

    private static final String TAG = "evtanix";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AppConfig.isLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (AppConfig.isLog) {
            Log.e(tag, msg);
        }
    }

    /**
     * Unlike d and e, this level has no tag overload and always logs under TAG.
     */
    public static void i(String msg) {
        if (AppConfig.isLog) {
            Log.i(TAG, msg);
        }
    }
}
