package com.evtanix.mobile.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within MIN_CLICK_DELAY ms of the last one it took.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY = 500;
    /**
     * Starting at -500 lets the first click through even when uptime is still under 500 ms.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Clicks at 1000, 1300 and 1600 ms: 1000 and 1600 run, while 1300 is dropped (300 < 500).
        // A dropped click does not move lastClickTime.
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
