package com.evtanix.mobile.util;

import com.evtanix.mobile.AppConfig;

/**
 * Log shortcut of the web-wrapper screen; silent when AppConfig.isLog is false.
 */
public class WriateLog {

    /**
     * Debug level, with the caller's tag.
     */
    public static void Log(String tag, String msg) {
        if (AppConfig.isLog) {
            android.util.Log.d(tag, msg);
        }
    }
}
